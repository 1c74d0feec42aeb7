/*
 * Base of every check on one part of an annex. inicializar hands it the shared criticas handler and
 * global variables; addCritica passes each finding to that handler. A subclass that reads the
 * variables keeps its own reference to them.
 */
package ec.gov.sri.anexo.servicio.core.validacion;

import ec.gov.sri.validacion.Critica;

public abstract class Concepto {
    private CriticasConceptoHandler criticasHandler;

    public void inicializar(final CriticasConceptoHandler criticasHandler, final VariablesGlobales variables) {
        this.criticasHandler = criticasHandler;
    }

    public void addCritica(final Critica critica) {
        criticasHandler.agregarCritica(critica);
    }

    public abstract void validarConcepto(Object obj);
}
