package com.ic.cashless;

import com.ic.gfasaudiarabia1.IsiUlangInternetActivity;

/** Data packages bought from the VA balance, listed as BeliPulsaHistoriActivity lists phone credit. */
public class BeliInternetHistoriActivity extends BeliPulsaHistoriActivity {

    public BeliInternetHistoriActivity() {
        title = "Riwayat Beli Paket Data";
        historiUrl = "http://203.0.113.10/RegisterVAphp/histori_beli_internet.php";
        back = IsiUlangInternetActivity.class;
    }
}
