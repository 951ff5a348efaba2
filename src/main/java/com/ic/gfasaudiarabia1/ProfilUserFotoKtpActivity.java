package com.ic.gfasaudiarabia1;

// The account's ID-card photo, shown as ProfilUserFotoActivity shows the profile photo.
public class ProfilUserFotoKtpActivity extends ProfilUserFotoActivity {

    public ProfilUserFotoKtpActivity() {
        layout = R.layout.activity_profil_user_foto_ktp;
        photoKey = "imageKTP";
        notFound = "ID photo not found";
    }
}
