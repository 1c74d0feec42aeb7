/*
 * Date helpers for the annex checks. Dates in records are dd/MM/yyyy strings, parsed strictly; the
 * fiscal period is a year and a month, compared through the first day of that month.
 */
package ec.gov.sri.anexo.utils;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

public final class DateUtil {
    private static final DateTimeFormatter FORMATO_FECHA = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final int ANIO_2026 = 2026;

    private DateUtil() {
    }

    /**
     * Calls the getter named nombreMetodo on objeto and returns the Date it gives.
     */
    public static Date obtenerFechaPorNombreMetodo(final Object objeto, final String nombreMetodo) {
        try {
            return (Date) objeto.getClass().getMethod(nombreMetodo).invoke(objeto);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException("No se pudo leer la fecha " + nombreMetodo + " de " + objeto, e);
        }
    }

    /**
     * True when the first day of the fiscal month lies between fechaInicio and fechaFin, both
     * included; a null fechaFin leaves the window open.
     */
    public static boolean esValidoFechaPeriodoFiscalFechasCatalogo(final Date fechaInicio, final Date fechaFin, final Integer anioFiscal,
            final Integer mesFiscal) {
        Date primerDiaMes = aDate(LocalDate.of(anioFiscal, mesFiscal, 1));
        return !primerDiaMes.before(fechaInicio) && (fechaFin == null || !primerDiaMes.after(fechaFin));
    }

    public static boolean esMenorAEnero2026(final Integer anioFiscal, final Integer mesFiscal) {
        return anioFiscal.intValue() < ANIO_2026;
    }

    /**
     * Parses a dd/MM/yyyy date strictly; throws DateTimeParseException for anything else, such as
     * 31/02/2025 or 1/3/2025.
     */
    public static Date stringADateFecha(final String fecha) {
        return aDate(LocalDate.parse(fecha, FORMATO_FECHA));
    }

    /**
     * True for a real dd/MM/yyyy date whose year is at least anioMinimo; null is not a date.
     */
    public static boolean verificarFecha(final String fecha, final int anioMinimo) {
        try {
            return fecha != null && LocalDate.parse(fecha, FORMATO_FECHA).getYear() >= anioMinimo;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static Date aDate(final LocalDate fecha) {
        return Date.from(fecha.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
