/*
 * Stand-in for the validation library's Critica: a finding raised by a check. Only the members
 * that this project calls are here.
 */
package ec.gov.sri.validacion;

public interface Critica {

    Severidad getSeveridad();

    String getMensaje();
}
