/*
 * Runs main on a two-record file and reads what it prints, checking that each record is validated
 * and that the criticas come before their count.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidarAnexoMidTest {

    @Test
    void validaCadaRegistroDelArchivoEImprimeSusCriticas(@TempDir Path carpeta) throws Exception {
        // Template filled with the transaction number and the country; every other field is the
        // same in both records.
        String registro = "<detalleTransacciones><tipoTrx>S</tipoTrx><numeroTrx>%s</numeroTrx><fechaTrx>10/03/2025</fechaTrx>"
                + "<tipoIdLoc>C</tipoIdLoc><numIdLoc>1710034065</numIdLoc><provLoc>17</provLoc><cantLoc>01</cantLoc>"
                + "<telfLoc>22345678</telfLoc><pais>%s</pais><codMonTrx>USD</codMonTrx><motTrx>105</motTrx><formaTrx>10</formaTrx>"
                + "<entidadTrx>D</entidadTrx><numDau>1</numDau><trxImp>AI</trxImp><revTrx>N</revTrx></detalleTransacciones>";
        Path archivo = carpeta.resolve("anexo.xml");
        // The records sit back to back, so the second is reached only if the loop does not step
        // past its start.
        Files.writeString(archivo, "<anexoMid>" + String.format(registro, "1", "US") + String.format(registro, "2", "EC") + "</anexoMid>");

        PrintStream salidaOriginal = System.out;
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // Output is captured here and restored in finally, so a failure in main does not leave
        // System.out redirected.
        System.setOut(new PrintStream(salida, true, StandardCharsets.UTF_8));
        try {
            ValidarAnexoMid.main(new String[] {"IFI", "2025", "3", archivo.toString()});
        } finally {
            System.setOut(salidaOriginal);
        }
        String[] lineas = salida.toString(StandardCharsets.UTF_8).split("\\R");
        // Two lines mean record 1 raised nothing; record 2 fails only on country EC, and its
        // message has lost the leading line break to trim.
        assertEquals(2, lineas.length);
        assertTrue(lineas[0].startsWith("ERROR: En el Registro de Transacciones Finales con el Numero de Transaccion: 2,"));
        assertTrue(lineas[0].endsWith("debe ser diferente de 'EC' (ECUADOR)."));
        assertEquals("Criticas: 1", lineas[1]);
    }
}
