/*
 * Stand-in for the validation library's Severidad: how serious a Critica is.
 */
package ec.gov.sri.validacion;

public enum Severidad {
    ERROR,
    ADVERTENCIA
}
