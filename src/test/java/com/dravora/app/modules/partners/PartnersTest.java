/*
 * Robolectric test, against a stub server, of the partners screens. After the splash screen stores
 * a token, partners is opened from the main menu. The list must show one row per entry of the
 * bundled partner_names array. Tapping the second row opens a detail screen whose title and loaded
 * URL are the second entries of the name and URL arrays, which are matched by index.
 */
package com.dravora.app.modules.partners;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dravora.app.R;
import com.dravora.app.TestSupport;
import com.dravora.app.modules.login.LoginTest;
import com.dravora.app.modules.main.MainActivity;
import com.dravora.app.modules.splash.SplashActivity;
import com.dravora.app.interactors.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PartnersTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void partnersFromMainMenuListBundledPartnersAndATapOpensThatPartnersPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !new SharedPreferencesManager(app).getAuthToken().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        Toolbar mainToolbar = main.findViewById(R.id.main_toolbar);
        // The partners item only exists once the menu has been inflated, so the test waits for it.
        waitFor(() -> mainToolbar.getMenu().findItem(R.id.action_partners) != null);
        mainToolbar.getMenu().performIdentifierAction(R.id.action_partners, 0);

        PartnersListActivity list = Robolectric.buildActivity(PartnersListActivity.class, LoginTest.started(PartnersListActivity.class)).setup().get();
        String[] names = app.getResources().getStringArray(R.array.partner_names);
        String[] urls = app.getResources().getStringArray(R.array.partner_urls);
        RecyclerView rows = list.findViewById(R.id.partners_list_view);
        // getChildCount counts the rows laid out, so this also requires every partner row to be on
        // screen.
        waitFor(() -> rows.getChildCount() == names.length);
        // Position 1 is used so that a mix-up with the first entry would fail the check.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        PartnerDetailActivity detail = Robolectric.buildActivity(PartnerDetailActivity.class, LoginTest.started(PartnerDetailActivity.class)).setup().get();
        assertEquals(names[1], ((Toolbar) detail.findViewById(R.id.partner_detail_toolbar)).getTitle().toString());
        assertEquals(urls[1], shadowOf((WebView) detail.findViewById(R.id.partner_detail_web_view)).getLastLoadedUrl());
    }
}
