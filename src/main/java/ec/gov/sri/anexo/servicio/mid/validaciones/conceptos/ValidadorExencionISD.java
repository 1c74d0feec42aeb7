/*
 * Checks of the currency-outflow tax (ISD) fields of one final-transaction record, and holder of
 * the exempt amount in force from January 2026. No datosRegistro reaches these checks, so each
 * message names the record by its transaction number.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.math.BigDecimal;

class ValidadorExencionISD {
    private static final String NO_ES_VALIDO = ", no es valido.";
    private static final String CODIGO_EXENCION_901 = "901";

    private final Concepto concepto;
    private final BigDecimal montoExentoEnero2026;

    ValidadorExencionISD(final Concepto concepto, final BigDecimal montoExentoEnero2026) {
        this.concepto = concepto;
        this.montoExentoEnero2026 = montoExentoEnero2026;
    }

    BigDecimal getMontoExentoEnero2026() {
        return montoExentoEnero2026;
    }

    /**
     * A negative not-subject amount is not valid, and the exempt and not-subject amounts may not
     * both be above zero.
     */
    void validarMontoExcentoNoSujeto(final DetalleTransacionesFinales item) {
        final BigDecimal montoNoSujeto = item.getMontoNoSujeto();
        if (montoNoSujeto != null && montoNoSujeto.signum() < 0) {
            agregarError(item, "el campo 'Monto No Sujeto': " + montoNoSujeto + NO_ES_VALIDO);
        }
        if (esMayorACero(item.getMontoExento()) && esMayorACero(montoNoSujeto)) {
            agregarError(item, "el campo 'Monto Exento': " + item.getMontoExento() + " y el campo 'Monto No Sujeto': " + montoNoSujeto
                    + ", no pueden ser ambos mayores a cero.");
        }
    }

    /**
     * Card type, card issuer and reinsurance contract are out of force from 2026.
     */
    void validarVigenciaDeCampos(final DetalleTransacionesFinales item, final Integer anioFiscal) {
        validarCampoSinVigencia(item, "Tipo Tarjeta de Credito", item.getTarjCred(), anioFiscal);
        validarCampoSinVigencia(item, "Emisor de la Tarjeta de Credito Internacional", item.getEmisor(), anioFiscal);
        validarCampoSinVigencia(item, "Contrato de reaseguro", item.getContReas(), anioFiscal);
    }

    /**
     * Exemption code 901 applies only from 2026.
     */
    void validar901PeriodosAnteriores(final DetalleTransacionesFinales item, final Integer anioFiscal) {
        if (CODIGO_EXENCION_901.equals(item.getCodExencion())) {
            agregarError(item, "el campo 'Codigo de Exencion': " + item.getCodExencion() + ", no es valido para el periodo fiscal " + anioFiscal
                    + ", aplica a partir del 2026.");
        }
    }

    private void validarCampoSinVigencia(final DetalleTransacionesFinales item, final String campo, final String valor, final Integer anioFiscal) {
        if (valor != null && !valor.isEmpty()) {
            agregarError(item, "el campo '" + campo + "': " + valor + ", no esta vigente para el periodo fiscal " + anioFiscal + ".");
        }
    }

    private static boolean esMayorACero(final BigDecimal monto) {
        return monto != null && monto.signum() > 0;
    }

    private void agregarError(final DetalleTransacionesFinales item, final String mensaje) {
        concepto.addCritica(new CriticaEstandar(1L, Severidad.ERROR,
                "\r\n En el Registro de Transacciones Finales con el Numero de Transaccion: " + item.getNumeroTrx() + ", " + mensaje));
    }
}
