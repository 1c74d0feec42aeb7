/*
 * Stand-in for the validation library's CriticaEstandar: a Critica with a code, a severity and a
 * message. Nothing in this project reads the code, so it is not kept.
 */
package ec.gov.sri.validacion;

public class CriticaEstandar implements Critica {
    private final Severidad severidad;
    private final String mensaje;

    public CriticaEstandar(long codigo, Severidad severidad, String mensaje) {
        this.severidad = severidad;
        this.mensaje = mensaje;
    }

    @Override
    public Severidad getSeveridad() {
        return severidad;
    }

    @Override
    public String getMensaje() {
        return mensaje;
    }
}
