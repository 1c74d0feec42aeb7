/*
 * Catalog entry of an economic motive of a transaction, valid from fechaInicio to fechaFin (null:
 * still in force).
 */
package ec.gov.sri.anexo.modelo;

import java.util.Date;

public class RigMidMotivoTransaccion {
    private final String descripcion;
    private final Date fechaInicio;
    private final Date fechaFin;

    public RigMidMotivoTransaccion(final String descripcion, final Date fechaInicio, final Date fechaFin) {
        this.descripcion = descripcion;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }
}
