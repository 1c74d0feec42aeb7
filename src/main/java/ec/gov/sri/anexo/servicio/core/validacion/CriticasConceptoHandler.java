/*
 * Collects the criticas raised by the conceptos, in the order they are added.
 */
package ec.gov.sri.anexo.servicio.core.validacion;

import ec.gov.sri.validacion.Critica;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CriticasConceptoHandler {
    private final List<Critica> criticas = new ArrayList<>();

    public void agregarCritica(final Critica critica) {
        criticas.add(critica);
    }

    public List<Critica> getCriticas() {
        return Collections.unmodifiableList(criticas);
    }
}
