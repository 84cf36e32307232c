package dcserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;

import org.junit.Test;

public class DCServerTest {

    @Test
    public void idNumbersNeedTheirCheckDigitAndARealPastBirthDate() {
        assertEquals(LocalDate.of(1949, 12, 31), DCServer.birthDateOf("11010519491231002X"));
        assertEquals(LocalDate.of(1949, 12, 31), DCServer.birthDateOf("11010519491231002x"));
        assertNull(DCServer.birthDateOf("110105194912310021"));
        assertNull(DCServer.birthDateOf("11010519491231002"));
        assertNull(DCServer.birthDateOf("11010519900230001X"));
        assertNull(DCServer.birthDateOf("110105299901010014"));
        assertNull(DCServer.birthDateOf(null));
    }
}
