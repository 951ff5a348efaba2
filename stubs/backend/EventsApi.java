// Part of the backend stand-in for the app's servers: the event calendar (table "events" from the seed).
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventsApi implements Api {
    private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";

    public void register(Router r, Db db) {
        // The event days of the month of tgl (yyyy-MM-dd); a day is HIJAU when one of its events is.
        r.onFile("list_kalender_events.php", q -> {
            String month = q.p("tgl", "").length() >= 8 ? q.p("tgl").substring(0, 8) : "?";
            Map<String, String> days = new TreeMap<>();
            for (Map<String, Object> e : db.table("events")) {
                if (Db.s(e, "tgl").startsWith(month)) days.merge(Db.s(e, "tgl"), Db.s(e, "warna"), (a, b) -> a.equals("HIJAU") ? a : b);
            }
            List<Object> out = new ArrayList<>();
            days.forEach((d, warna) -> out.add(Db.row("tahun", d.substring(0, 4), "bulan", String.valueOf(Integer.parseInt(d.substring(5, 7))),
                    "tanggal", String.valueOf(Integer.parseInt(d.substring(8, 10))), "warna", warna)));
            return out;
        });
        // The tapped day as Date.toString() ("Tue Mar 05 00:00:00 GMT+07:00 2024") -> "2024-03-05".
        r.onFile("lihat_date.php", q -> {
            String[] t = q.p("txtTgl", "").trim().split("\\s+");
            int m = t.length < 6 ? -1 : MONTHS.indexOf(t[1]);
            if (m < 0) return "";
            return String.format("%s-%02d-%02d", t[t.length - 1], m / 3 + 1, Integer.parseInt(t[2]));
        });
        r.onFile("list_events_tgl.php", q -> db.where("events", "tgl", q.p("tgl", "")));
    }
}
