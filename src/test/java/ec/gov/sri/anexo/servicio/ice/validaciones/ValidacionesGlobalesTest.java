/*
 * Exercises validaIdentificacion with valid and invalid numbers of each kind: cedula, RUC of a
 * natural person, public entity and company, and other types that only need a non-empty number.
 */
package ec.gov.sri.anexo.servicio.ice.validaciones;

import static ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales.validaIdentificacion;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidacionesGlobalesTest {

    @Test
    void cedula() {
        assertTrue(validaIdentificacion('C', "1710034065"));
        // Province 30 passes: the digits 3,0,5,0,0,0,0,0,0 weighted 2,1,2,... give 6, 0 and 10
        // folded to 1, a sum of 7, and (10 - 7) % 10 = 3, the last digit.
        assertTrue(validaIdentificacion('C', "3050000003"));
        assertFalse(validaIdentificacion('C', "1710034066"), "digito verificador");
        assertFalse(validaIdentificacion('C', "2510034065"), "provincia 25");
        assertFalse(validaIdentificacion('C', "1760034065"), "tercer digito 6");
        assertFalse(validaIdentificacion('C', "171003406"), "9 digitos");
        assertFalse(validaIdentificacion('C', null));
    }

    @Test
    void rucDePersonaNatural() {
        assertTrue(validaIdentificacion('R', "1710034065001"));
        assertFalse(validaIdentificacion('R', "1710034066001"));
        assertFalse(validaIdentificacion('R', "1710034065000"), "establecimiento 000");
    }

    @Test
    void rucDeEntidadPublica() {
        assertTrue(validaIdentificacion('R', "1760001550001"));
        assertFalse(validaIdentificacion('R', "1760001560001"));
    }

    @Test
    void rucDeSociedad() {
        assertTrue(validaIdentificacion('R', "1790011674001"));
        // Company weights 4,3,2,7,6,5,4,3,2 on 179001169 sum to 88, a multiple of 11, so the tenth
        // digit must be 0.
        assertTrue(validaIdentificacion('R', "1790011690001"), "residuo 0: digito 0");
        assertFalse(validaIdentificacion('R', "1790011675001"));
        assertFalse(validaIdentificacion('R', "1780011674001"), "tercer digito 8");
        assertFalse(validaIdentificacion('R', "179001167400"), "12 digitos");
    }

    @Test
    void otrosTiposSoloExigenNumero() {
        assertTrue(validaIdentificacion('E', "P123456"));
        assertFalse(validaIdentificacion('E', ""));
        assertFalse(validaIdentificacion('E', null));
    }
}
