/*
 * Fetches the country list through CountryCodeParser and checks what its listener receives. A good
 * reply gives SUCCESS with every country, a failed request gives CONNECTION_ERROR, and a refused
 * or unreadable reply gives PROCESSING_ERROR, with a null list in both error cases.
 */
package com.talberen.app;

import com.talberen.app.countrycodescreen.model.CountryCodeModel;
import com.talberen.app.countrycodescreen.model.CountryCodeParser;
import com.talberen.app.globel.AppConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {

    /**
     * Index 0 holds the listener's status code and index 1 holds its list.
     */
    private final List<Object> results = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    private void fetch() throws InterruptedException {
        CountryCodeParser parser = new CountryCodeParser(RuntimeEnvironment.getApplication());
        parser.setListener((statusCode, list) -> {
            results.add(statusCode);
            results.add(list);
        });
        parser.getCountryCode();
        Backend.waitFor(() -> !results.isEmpty());
    }

    @Test
    public void theListenerGetsEveryCountryWithAColour() throws Exception {
        fetch();

        assertEquals(AppConstant.SUCCESS, results.get(0));
        @SuppressWarnings("unchecked")
        List<CountryCodeModel> countries = (List<CountryCodeModel>) results.get(1);
        List<String> colours = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.colorCode));
        CountryCodeModel india = null;
        for (CountryCodeModel country : countries) {
            // Each country's icon colour must be one of the R.array.colorCode entries; India is
            // picked out by its iso code so its phone code and name can be checked.
            assertTrue(colours.contains(country.iconHexColor));
            if (country.iso.equals("IN")) {
                india = country;
            }
        }
        assertEquals("91", india.phonecode);
        assertEquals("India", india.name);
    }

    @Test
    public void aFailedRequestGivesAConnectionError() throws Exception {
        // Backend.start returns the server's base URL. Adding /missing sends the request to a path
        // that the parser reports as a connection failure.
        AppConstant.BASE_URL = Backend.start() + "/missing";
        fetch();
        assertEquals(AppConstant.CONNECTION_ERROR, results.get(0));
        assertNull(results.get(1));
    }

    @Test
    public void aRefusedOrUnreadableReplyGivesAProcessingError() throws Exception {
        // Two replies are tried: one with a non-200 Status, and one with Status 200 but no Data.
        // results is cleared each round, so indexes 0 and 1 belong to the current reply.
        for (String reply : new String[]{"{\"Status\":201,\"Data\":\"no\"}", "{\"Status\":200}"}) {
            results.clear();
            AppConstant.BASE_URL = Backend.replying(reply);
            fetch();
            assertEquals(AppConstant.PROCESSING_ERROR, results.get(0));
            assertNull(results.get(1));
        }
    }
}
