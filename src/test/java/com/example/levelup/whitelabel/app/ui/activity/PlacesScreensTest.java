/*
 * Tests the screens reached from the navigation drawer: the single-location list, the map with its
 * search, the FAQ and the support ticket form. Before each test the SignIn account is signed in, a
 * card is added, the app is started and the drawer is opened, so every test begins by tapping a
 * drawer entry. Ticket tests read what the form sent from phone.platform().
 */
package com.example.levelup.whitelabel.app.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pret.pret.android.device.Phone;
import com.pret.pret.android.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The locations list and map, the FAQ and the support ticket, opened from the navigation drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesScreensTest {

    private Phone phone;

    @Before
    public void signInJaneAndOpenTheDrawer() throws Exception {
        phone = new Phone();
        SignIn.jane(phone);
        SignIn.addCard();
        phone.start();
        phone.tap("Open the menu");
    }

    @Test
    public void theListInSingleLocationModeShowsOneLocation() {
        phone.tap("Locations");
        assertTrue(phone.top() instanceof LocationsListActivity);
        // describe writes a location's name and address with a newline between them.
        assertTrue(phone.describe().contains("Strand\n421 Strand, London WC2R 0QA"));
        // Only one location is listed, so a second known location name must be absent.
        assertFalse(phone.describe().contains("Victoria"));
    }

    @Test
    public void theMapListsTheLocationsAndASearchSelectsTheMatchingOne() {
        phone.tap("Locations");
        phone.tap("Show on map");
        assertTrue(phone.top() instanceof PretLocationsMapActivity);
        assertTrue(phone.describe().contains("Strand") && phone.describe().contains("Bank"));

        phone.tap("search_button");
        // The lower-case query matches Bank through its address line "1 Poultry". This shows the
        // search looks at addresses and ignores case.
        phone.type("search_src_text", "poultry");
        phone.tap("search_go_btn");
        // A match selects only that row, and the map also reports the selection as "Selected:
        // Bank".
        assertTrue(phone.find("Bank\n1 Poultry, London EC2R 8EJ").isSelected());
        assertFalse(phone.find("Strand\n421 Strand, London WC2R 0QA").isSelected());
        assertTrue(phone.describe().contains("Selected: Bank"));

        phone.type("search_src_text", "Oxford Circus");
        phone.tap("search_go_btn");
        // A query with no match leaves a toast that quotes the query back.
        assertEquals("No location matches \"Oxford Circus\".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqOpensWithAnEmptyTitleAndLeadsToSupport() {
        phone.tap("Help");
        assertTrue(phone.top() instanceof FaqLandingActivity);
        // The action bar title is an empty string, not null, so toString does not throw.
        assertEquals("", ((AppCompatActivity) phone.top()).getSupportActionBar().getTitle().toString());

        phone.tap("Contact support");
        assertTrue(phone.top() instanceof SupportTicketActivity);
        assertEquals("Did not find your answer?", phone.<TextView>find("levelup_support_header_title").getText().toString());
    }

    @Test
    public void aTicketReachesThePlatformAndAnEmptyMessageIsRefused() {
        phone.tap("Help");
        phone.tap("Contact support");
        phone.type("levelup_support_subject", "Lost receipt");
        phone.tap("Send");
        // A subject alone is refused: the message field gets an error and no ticket reaches the
        // platform.
        assertNotNull(phone.<TextView>find("levelup_support_message").getError());
        assertTrue(phone.platform().supportTickets().isEmpty());

        phone.type("levelup_support_message", "My receipt from Monday is missing.");
        phone.tap("Send");
        PlatformServer.SupportTicket ticket = phone.platform().supportTickets().get(0);
        // The three fields are joined with spaces so one assertion checks them all. The email
        // comes from the signed-in account, not from the form.
        assertEquals("jane@example.com Lost receipt My receipt from Monday is missing.",
            ticket.email() + " " + ticket.subject() + " " + ticket.body());
        // After a ticket is sent, the screen returns to the FAQ landing.
        assertTrue(phone.top() instanceof FaqLandingActivity);
    }
}
