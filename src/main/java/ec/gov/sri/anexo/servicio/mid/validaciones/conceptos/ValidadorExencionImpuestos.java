/*
 * Checks the exemption fields of one final-transaction record: the exemption code against its
 * catalog and the exempt amount against the most that its period allows. Before January 2026 IFI
 * documents take the amount of the transaction date (fncMontoExento) and other documents the
 * January 2016 amount; from January 2026 the shared ISD validator gives the amount.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.math.BigDecimal;
import java.util.Map;

class ValidadorExencionImpuestos {
    private static final String NO_ES_VALIDO = ", no es valido.";
    private static final String MONTO_EXENTO = "el campo 'Monto Exento': ";

    private final Concepto concepto;
    /**
     * Used here only for the amount in force from January 2026, so both validators apply one
     * figure.
     */
    private final ValidadorExencionISD validadorISD;
    private final BigDecimal montoExentoEne2016;
    /**
     * Lower bound of montoExento; an amount below it is reported and gets no maximum check.
     */
    private final BigDecimal cero;

    ValidadorExencionImpuestos(final Concepto concepto, final ValidadorExencionISD validadorISD, final BigDecimal montoExentoEne2016,
            final BigDecimal cero) {
        this.concepto = concepto;
        this.validadorISD = validadorISD;
        this.montoExentoEne2016 = montoExentoEne2016;
        this.cero = cero;
    }

    void validacionesDivisas(final DetalleTransacionesFinales item, final StringBuilder datosRegistro, final Map<?, ?> mapaExencionImpuestos,
            final Integer anioFiscal, final Integer mesFiscal, final String tipoDocumentoMid) {
        final String codExencion = item.getCodExencion();
        // A null or empty code skips the lookup; a code counts as unknown when the map gives null
        // for it.
        if (codExencion != null && !codExencion.isEmpty() && mapaExencionImpuestos.get(codExencion) == null) {
            agregarError(datosRegistro + "el campo 'Codigo de Exencion': " + codExencion + NO_ES_VALIDO);
        }
        final BigDecimal montoExento = item.getMontoExento();
        // Without an amount nothing more is checked, but a bad code has already been reported.
        if (montoExento == null) {
            return;
        }
        if (montoExento.compareTo(cero) < 0) {
            agregarError(datosRegistro + MONTO_EXENTO + montoExento + NO_ES_VALIDO);
        } else {
            final BigDecimal montoMaximo = montoExentoDelPeriodo(item, anioFiscal, mesFiscal, tipoDocumentoMid);
            // Only a strictly larger amount fails, and compareTo ignores scale, so 1446.00 against
            // a maximum of 1446 passes while 1446.01 does not.
            if (montoExento.compareTo(montoMaximo) > 0) {
                agregarError(datosRegistro + MONTO_EXENTO + montoExento + ", no puede ser mayor al monto exento de " + montoMaximo + ".");
            }
        }
    }

    private BigDecimal montoExentoDelPeriodo(final DetalleTransacionesFinales item, final Integer anioFiscal, final Integer mesFiscal,
            final String tipoDocumentoMid) {
        // esMenorAEnero2026 looks only at the year, so every month of 2026 and later takes the ISD
        // amount.
        if (!Util.esMenorAEnero2026(anioFiscal, mesFiscal)) {
            return validadorISD.getMontoExentoEnero2026();
        }
        // The IFI match is exact and case-sensitive, and a null document type gets the January
        // 2016 amount; for IFI the maximum follows the transaction date, not the fiscal period.
        return "IFI".equals(tipoDocumentoMid) ? ConceptoDetalleTransaccionesFinales.fncMontoExento(item.getFechaTrx()) : montoExentoEne2016;
    }

    /**
     * Messages arrive with their record prefix already built, and each becomes an ERROR with code
     * 1.
     */
    private void agregarError(final String mensaje) {
        concepto.addCritica(new CriticaEstandar(1L, Severidad.ERROR, mensaje));
    }
}
