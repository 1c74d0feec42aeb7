/*
 * Catalog entry of an entry/exit form of currencies, valid from fechaInicio to fechaFin (null:
 * still in force).
 */
package ec.gov.sri.anexo.modelo;

import java.util.Date;

public class RigMidFormaPago {
    private final Date fechaInicio;
    private final Date fechaFin;

    public RigMidFormaPago(final Date fechaInicio, final Date fechaFin) {
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }
}
