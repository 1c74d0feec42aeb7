/*
 * The start: validates each detalleTransacciones record of an MID annex file with the catalogs
 * and fiscal period given, and prints every critica, then how many there were.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones;

import ec.gov.sri.anexo.catalogos.CatalogosMuestra;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoDetalleTransaccionesFinales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.validacion.Critica;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.FileInputStream;
import java.io.InputStream;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Entry point only: the private constructor below keeps it from being instantiated.
 */
public final class ValidarAnexoMid {
    /**
     * Matched by local name alone, so any detalleTransacciones element is read as a record,
     * whatever its namespace prefix and however deep it sits.
     */
    private static final String ELEMENTO_REGISTRO = "detalleTransacciones";

    private ValidarAnexoMid() {
    }

    public static void main(final String[] args) throws Exception {
        // Exactly four arguments, in the order document type, fiscal year, fiscal month and file
        // path; anything else prints the usage and exits with status 1.
        if (args.length != 4) {
            System.err.println("Uso: ValidarAnexoMid TIPO_DOCUMENTO ANIO_FISCAL MES_FISCAL ARCHIVO.xml");
            System.exit(1);
        }
        final CriticasConceptoHandler criticasHandler = new CriticasConceptoHandler();
        // Integer.valueOf throws NumberFormatException for a non-numeric year or month, before the
        // file is opened.
        final VariablesGlobales variables = crearVariables(args[0], Integer.valueOf(args[1]), Integer.valueOf(args[2]));
        // One concepto and one handler serve every record, so the criticas of all records pile up
        // in a single list.
        final ConceptoDetalleTransaccionesFinales concepto = new ConceptoDetalleTransaccionesFinales(criticasHandler, variables);
        // The JAXB context is built once, and the same unmarshaller reads each record off the
        // shared stream reader.
        final Unmarshaller lectorRegistros = JAXBContext.newInstance(DetalleTransacionesFinales.class).createUnmarshaller();
        try (InputStream entrada = new FileInputStream(args[3])) {
            final XMLStreamReader lector = XMLInputFactory.newInstance().createXMLStreamReader(entrada);
            while (lector.hasNext()) {
                // unmarshal leaves the reader just past the record it read.
                if (lector.isStartElement() && ELEMENTO_REGISTRO.equals(lector.getLocalName())) {
                    concepto.validarConcepto(lectorRegistros.unmarshal(lector, DetalleTransacionesFinales.class).getValue());
                } else {
                    // Calling next after an unmarshal as well would skip the event the reader
                    // already stands on, which for back-to-back records is the next record's
                    // start.
                    lector.next();
                }
            }
        }
        // trim drops the line break that messages begin with, so each critica takes one line, such
        // as ERROR: En el Registro ...
        for (Critica critica : criticasHandler.getCriticas()) {
            System.out.println(critica.getSeveridad() + ": " + critica.getMensaje().trim());
        }
        System.out.println("Criticas: " + criticasHandler.getCriticas().size());
    }

    /**
     * The global variables that the MID checks read: the catalogs, the document type and the
     * fiscal year and month.
     */
    public static VariablesGlobales crearVariables(final String tipoDocumentoMid, final Integer anioFiscal, final Integer mesFiscal) {
        final VariablesGlobales variables = new VariablesGlobales();
        // The catalogs go in first, so the three values set after them keep these names even if
        // the loader wrote the same ones.
        CatalogosMuestra.cargar(variables);
        variables.setVariable("tipoDocumentoMid", tipoDocumentoMid);
        variables.setVariable("anioFiscalMid", anioFiscal);
        variables.setVariable("mesFiscalMid", mesFiscal);
        return variables;
    }
}
