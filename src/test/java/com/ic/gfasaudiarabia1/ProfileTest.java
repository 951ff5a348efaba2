/*
 * Checks the member profile opened from the main menu: that it shows the account's fields, that an
 * update with a blank current address is refused, and that a valid update is saved. A valid update
 * reopens the screen, and the saved row is read back from the backend. A second test waits for the
 * profile and ID images on the profile screen and on the two photo screens opened from it.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static com.ic.gfasaudiarabia1.Stub.text;
import static com.ic.gfasaudiarabia1.Stub.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// The member's profile from the main menu: its data, its update, and its photos.
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    /** Opens the profile from the main menu and waits for its data. */
    static ProfilUser profile(String email) {
        MainActivity main = Stub.login(email);
        click(main, R.id.btnProfil);
        ProfilUser profile = Stub.next(main, ProfilUser.class);
        // The telephone field serves as the sign that the profile data has arrived.
        Stub.waitFor(() -> !text(profile, R.id.tv_Telepon).isEmpty());
        return profile;
    }

    /** Waits until the photo arrived (Picasso hands it over after a short delay). */
    private static void waitForPhoto(Activity a, int id) {
        Stub.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so image work posted with a delay can
            // run before the drawable is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) a.findViewById(id)).getDrawable() != null;
        });
    }

    @Test
    public void profileShowsTheAccountAndSavesTheJob() throws Exception {
        ProfilUser profile = profile("budi@mail.example");
        assertEquals("BUDI SANTOSO", text(profile, R.id.tv_Name));
        assertEquals("9880000000000001", text(profile, R.id.tv_VA));
        assertEquals("Karyawan Swasta", text(profile, R.id.etPekerjaan));

        type(profile, R.id.etPekerjaan, "Guru");
        // With the address blanked, the update is refused on the field itself and no new screen
        // opens.
        type(profile, R.id.etAddressNow, "");
        click(profile, R.id.etUpdate);
        assertEquals("Blank Current Address", ((EditText) profile.findViewById(R.id.etAddressNow)).getError().toString());
        type(profile, R.id.etAddressNow, "Jl. Mawar 5, Depok");
        click(profile, R.id.etUpdate);
        // A successful update restarts the profile, so the new instance is awaited until it shows
        // the saved job.
        Stub.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        ProfilUser again = Stub.next(profile, ProfilUser.class);
        Stub.waitFor(() -> text(again, R.id.etPekerjaan).equals("Guru"));
        // The stored row has the new address, while gender and blood type keep their values from
        // before the update.
        JSONObject budi = SignUpTest.account("budi@mail.example");
        assertEquals("Jl. Mawar 5, Depok", budi.getString("address_now"));
        assertEquals("MALE", budi.getString("gender"));
        assertEquals("O+", budi.getString("golongan_darah"));
    }

    @Test
    public void profileAndIdPhotoScreensShowTheAccountsPhotos() {
        ProfilUser profile = profile("siti@mail.example");
        waitForPhoto(profile, R.id.iv_profile);
        waitForPhoto(profile, R.id.iv_ktp);
        click(profile, R.id.tv_profile);
        ProfilUserFotoActivity photo = Stub.next(profile, ProfilUserFotoActivity.class);
        waitForPhoto(photo, R.id.ivFoto);
        // The ID-photo screen is also opened from the original profile activity, so Stub.next
        // looks for it on that activity.
        click(profile, R.id.tv_ktp);
        ProfilUserFotoKtpActivity idPhoto = Stub.next(profile, ProfilUserFotoKtpActivity.class);
        waitForPhoto(idPhoto, R.id.ivFoto);
    }
}
