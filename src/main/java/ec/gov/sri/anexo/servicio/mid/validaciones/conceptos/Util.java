/*
 * Helpers of the MID checks: whether a transaction date lies on or after 1 January of the year from
 * which a rule or an amount applies (an unreadable date does not), fiscal-period limits,
 * identification and the telephone's province prefix.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;
import ec.gov.sri.anexo.utils.DateUtil;

final class Util {
    private static final int ANIO_2026 = 2026;
    private static final int MES_AGOSTO = 8;

    private Util() {
    }

    static boolean validarFechaEne2016(final String fechaTrx) {
        return DateUtil.verificarFecha(fechaTrx, 2016);
    }

    static boolean validarFechaEnero2019(final String fechaTrx) {
        return DateUtil.verificarFecha(fechaTrx, 2019);
    }

    static boolean validarFechaEnero2022(final String fechaTrx) {
        return DateUtil.verificarFecha(fechaTrx, 2022);
    }

    static boolean validarFechaEnero2025(final String fechaTrx) {
        return DateUtil.verificarFecha(fechaTrx, 2025);
    }

    static boolean esMenorAEnero2026(final Integer anioFiscal, final Integer mesFiscal) {
        return DateUtil.esMenorAEnero2026(anioFiscal, mesFiscal);
    }

    static boolean esMayorOIgualAgosto2026(final Integer anioFiscal, final Integer mesFiscal) {
        return anioFiscal.intValue() > ANIO_2026 || anioFiscal.intValue() == ANIO_2026 && mesFiscal.intValue() >= MES_AGOSTO;
    }

    static boolean validaIdentificacion(final char tipo, final String numero) {
        return ValidacionesGlobales.validaIdentificacion(tipo, numero);
    }

    /**
     * The nine-digit telephone must begin with the province's area code, for example 022345678
     * with "02"; an empty code matches no number.
     */
    static boolean validarTelefonoProvincia(final String telefono, final String codigoProvincia) {
        return !codigoProvincia.isEmpty() && telefono.startsWith(codigoProvincia);
    }
}
