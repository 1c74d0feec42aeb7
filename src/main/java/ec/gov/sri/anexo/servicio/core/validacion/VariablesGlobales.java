/*
 * Named values shared by the conceptos of one validation: catalog maps, document type and fiscal
 * period.
 */
package ec.gov.sri.anexo.servicio.core.validacion;

import java.util.HashMap;
import java.util.Map;

public class VariablesGlobales {
    private final Map<String, Object> variables = new HashMap<>();

    public Object getVariable(final String nombre) {
        return variables.get(nombre);
    }

    public void setVariable(final String nombre, final Object valor) {
        variables.put(nombre, valor);
    }
}
