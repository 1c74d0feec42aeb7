/*
 * Catalog entry of a currency, valid from its start date to fechaFin (null: still in force). The
 * start date's getter is named getFechaIncio, as its callers call it.
 */
package ec.gov.sri.anexo.modelo;

import java.util.Date;

public class RigMidMoneda {
    private final Date fechaInicio;
    private final Date fechaFin;

    public RigMidMoneda(final Date fechaInicio, final Date fechaFin) {
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
    }

    public Date getFechaIncio() {
        return fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }
}
