/*
 * Carries the values that validaIFI needs for one record, built through the nested Builder so that
 * all eight values are named where validarConcepto builds it. The builder wraps each map in
 * Collections.unmodifiableMap, and each getter wraps it again, so callers get read-only views of
 * the maps from the global variables. The year, month and document type are passed on unchanged.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import java.util.Collections;
import java.util.Map;

/**
 * Clase que pasa las variables globales al validador de IFI. Patrón Clase Contexto.
 */
final class ContextoValidacionIFI {
    private final Map<?, ?> mapaFormaPago;
    private final String tipoDocumentoMid;
    private final Map<?, ?> mapaInstitucionesFinancieras;
    private final Map<?, ?> mapaTarjetasCredito;
    private final Integer anioFiscal;
    private final Integer mesFiscal;
    private final Map<?, ?> mapaTipoMonedas;
    private final Map<?, ?> mapaMotivoTransacciones;

    /**
     * Reachable only from Builder.build; copies the builder's references, so fields never set stay
     * null.
     */
    private ContextoValidacionIFI(Builder builder) {
        this.mapaFormaPago = builder.mapaFormaPago;
        this.tipoDocumentoMid = builder.tipoDocumentoMid;
        this.mapaInstitucionesFinancieras = builder.mapaInstitucionesFinancieras;
        this.mapaTarjetasCredito = builder.mapaTarjetasCredito;
        this.anioFiscal = builder.anioFiscal;
        this.mesFiscal = builder.mesFiscal;
        this.mapaTipoMonedas = builder.mapaTipoMonedas;
        this.mapaMotivoTransacciones = builder.mapaMotivoTransacciones;
    }

    Map<?, ?> getMapaFormaPago() {
        // Writing through the returned view throws UnsupportedOperationException, yet later
        // changes to the underlying global map still show through it; a null field makes this call
        // throw NullPointerException.
        return Collections.unmodifiableMap(mapaFormaPago);
    }

    String getTipoDocumentoMid() {
        return tipoDocumentoMid;
    }

    Map<?, ?> getMapaInstitucionesFinancieras() {
        return Collections.unmodifiableMap(mapaInstitucionesFinancieras);
    }

    Map<?, ?> getMapaTarjetasCredito() {
        return Collections.unmodifiableMap(mapaTarjetasCredito);
    }

    Integer getAnioFiscal() {
        return anioFiscal;
    }

    Integer getMesFiscal() {
        return mesFiscal;
    }

    Map<?, ?> getMapaTipoMonedas() {
        return Collections.unmodifiableMap(mapaTipoMonedas);
    }

    Map<?, ?> getMapaMotivoTransacciones() {
        return Collections.unmodifiableMap(mapaMotivoTransacciones);
    }

    static class Builder {
        private Map<?, ?> mapaFormaPago;
        private String tipoDocumentoMid;
        private  Map<?, ?> mapaInstitucionesFinancieras;
        private  Map<?, ?> mapaTarjetasCredito;
        private  Integer anioFiscal;
        private  Integer mesFiscal;
        private  Map<?, ?> mapaTipoMonedas;
        private  Map<?, ?> mapaMotivoTransacciones;

        Builder mapaFormaPago(Map<?, ?> mapaFormaPago) {
            // Wrapping happens when the value is set, so a null map fails here with
            // NullPointerException and not later.
            this.mapaFormaPago = Collections.unmodifiableMap(mapaFormaPago);
            return this;
        }

        Builder tipoDocumentoMid(String tipoDocumentoMid) {
            this.tipoDocumentoMid = tipoDocumentoMid;
            return this;
        }

        Builder mapaInstitucionesFinancieras(Map<?, ?> mapaInstitucionesFinancieras) {
            this.mapaInstitucionesFinancieras = Collections.unmodifiableMap(mapaInstitucionesFinancieras);
            return this;
        }

        Builder mapaTarjetasCredito(Map<?, ?> mapaTarjetasCredito) {
            this.mapaTarjetasCredito = Collections.unmodifiableMap(mapaTarjetasCredito);
            return this;
        }

        Builder anioFiscal(Integer anioFiscal) {
            this.anioFiscal = anioFiscal;
            return this;
        }

        Builder mesFiscal(Integer mesFiscal) {
            this.mesFiscal = mesFiscal;
            return this;
        }

        Builder mapaTipoMonedas(Map<?, ?> mapaTipoMonedas) {
            this.mapaTipoMonedas = Collections.unmodifiableMap(mapaTipoMonedas);
            return this;
        }

        Builder mapaMotivoTransacciones(Map<?, ?> mapaMotivoTransacciones) {
            this.mapaMotivoTransacciones = Collections.unmodifiableMap(mapaMotivoTransacciones);
            return this;
        }

        /**
         * Each call creates a new context and checks nothing, so values never set reach validaIFI
         * as null.
         */
        ContextoValidacionIFI build() {
            return new ContextoValidacionIFI(this);
        }
    }
}
