/*
 * Checks DateUtil's date helpers. A catalog validity window is compared by fiscal year and month,
 * includes both of its ends, and has no upper bound when the end date is null. verificarFecha
 * accepts only real dd/MM/yyyy dates from a minimum year on.
 */
package ec.gov.sri.anexo.utils;

import static ec.gov.sri.anexo.utils.DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo;
import static ec.gov.sri.anexo.utils.DateUtil.stringADateFecha;
import static ec.gov.sri.anexo.utils.DateUtil.verificarFecha;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.format.DateTimeParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void ventanaDelCatalogoIncluyeSusExtremos() {
        Date inicio = stringADateFecha("01/03/2020");
        Date fin = stringADateFecha("01/03/2025");
        // The window runs from 01/03/2020 to 01/03/2025, so March of either edge year counts as
        // inside.
        assertTrue(esValidoFechaPeriodoFiscalFechasCatalogo(inicio, fin, 2020, 3));
        assertTrue(esValidoFechaPeriodoFiscalFechasCatalogo(inicio, fin, 2025, 3));
        // February 2020 is one month before the start and April 2025 is one month after the end.
        assertFalse(esValidoFechaPeriodoFiscalFechasCatalogo(inicio, fin, 2020, 2));
        assertFalse(esValidoFechaPeriodoFiscalFechasCatalogo(inicio, fin, 2025, 4));
        assertTrue(esValidoFechaPeriodoFiscalFechasCatalogo(inicio, null, 2099, 12));
    }

    @Test
    void verificarFechaExigeFechaRealDesdeElAnioMinimo() {
        assertTrue(verificarFecha("29/02/2024", 2000));
        assertFalse(verificarFecha("29/02/2023", 2000));
        assertFalse(verificarFecha("31/12/1999", 2000));
        // Single-digit day and month are rejected, so both must be zero-padded.
        assertFalse(verificarFecha("1/3/2024", 2000));
        assertFalse(verificarFecha("01/03/2024x", 2000));
        assertFalse(verificarFecha(null, 2000));
        // April 31 must fail to parse rather than roll over to May 1.
        assertThrows(DateTimeParseException.class, () -> stringADateFecha("31/04/2024"));
    }
}
