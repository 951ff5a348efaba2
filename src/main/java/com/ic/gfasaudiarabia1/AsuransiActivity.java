package com.ic.gfasaudiarabia1;

/**
 * List of the health-insurance plans paid from C@shless, as IndosatActivity lists the Indosat
 * packages; a tap opens AsuransiDetailActivity.
 */
public class AsuransiActivity extends IndosatActivity {

    public AsuransiActivity() {
        title = "Health Insurance";
        listUrl = "https://api.backend.example/ic/gfasaudiarabia-android/list_services_asuransi.php";
        codeKey = "jk_plan";
        detailScreen = AsuransiDetailActivity.class;
    }

    @Override
    String code(Services services) {
        return services.jk_plan;
    }
}
