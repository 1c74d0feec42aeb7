/*
 * Identification checks shared by the annexes: Ecuadorian cedula and RUC check digits.
 */
package ec.gov.sri.anexo.servicio.ice.validaciones;

public final class ValidacionesGlobales {
    private static final int[] COEFICIENTES_CEDULA = {2, 1, 2, 1, 2, 1, 2, 1, 2};
    private static final int[] COEFICIENTES_RUC_PUBLICO = {3, 2, 7, 6, 5, 4, 3, 2};
    private static final int[] COEFICIENTES_RUC_SOCIEDAD = {4, 3, 2, 7, 6, 5, 4, 3, 2};

    private ValidacionesGlobales() {
    }

    /**
     * 'C' needs a valid cedula and 'R' a valid RUC; any other type only a non-empty number. A null
     * number is never valid.
     */
    public static boolean validaIdentificacion(final char tipo, final String numero) {
        if (numero == null) {
            return false;
        }
        switch (tipo) {
        case 'C':
            return validaCedula(numero);
        case 'R':
            return validaRuc(numero);
        default:
            return !numero.isEmpty();
        }
    }

    /**
     * Ten digits, province 01 to 24 or 30, third digit below 6, and a modulo-10 check digit.
     */
    private static boolean validaCedula(final String cedula) {
        if (!cedula.matches("\\d{10}")) {
            return false;
        }
        int provincia = Integer.parseInt(cedula.substring(0, 2));
        if (provincia < 1 || provincia > 24 && provincia != 30 || digito(cedula, 2) >= 6) {
            return false;
        }
        int suma = 0;
        for (int i = 0; i < COEFICIENTES_CEDULA.length; i++) {
            int producto = digito(cedula, i) * COEFICIENTES_CEDULA[i];
            suma += producto > 9 ? producto - 9 : producto;
        }
        return (10 - suma % 10) % 10 == digito(cedula, 9);
    }

    /**
     * Thirteen digits and an establishment other than 000. The third digit gives the kind: below 6
     * a natural person whose first ten digits are a cedula, 6 a public entity (check digit ninth),
     * 9 a company (check digit tenth).
     */
    private static boolean validaRuc(final String ruc) {
        if (!ruc.matches("\\d{13}") || ruc.endsWith("000")) {
            return false;
        }
        int tercerDigito = digito(ruc, 2);
        if (tercerDigito < 6) {
            return validaCedula(ruc.substring(0, 10));
        } else if (tercerDigito == 6) {
            return digitoModulo11(ruc, COEFICIENTES_RUC_PUBLICO) == digito(ruc, 8);
        } else if (tercerDigito == 9) {
            return digitoModulo11(ruc, COEFICIENTES_RUC_SOCIEDAD) == digito(ruc, 9);
        }
        return false;
    }

    private static int digitoModulo11(final String numero, final int[] coeficientes) {
        int suma = 0;
        for (int i = 0; i < coeficientes.length; i++) {
            suma += digito(numero, i) * coeficientes[i];
        }
        int residuo = suma % 11;
        return residuo == 0 ? 0 : 11 - residuo;
    }

    private static int digito(final String numero, final int posicion) {
        return numero.charAt(posicion) - '0';
    }
}
