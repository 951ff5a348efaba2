/*
 * Opens the event calendar and pages it from the current month to the seeded event months. It
 * checks each day's marker: one drawable for event days, another drawable on a further day, and
 * none on a plain day. It then taps an event day and follows the event list to the detail screen.
 * The helpers find a month's pager page by the date in a middle cell and read a day's marker
 * through Robolectric's drawable shadow.
 */
package com.ic.gfasaudiarabia1;

import static com.ic.gfasaudiarabia1.Stub.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

// The event calendar: the seeded events are in October and November 2026; the calendar opens on
// the current month and is paged there as a user would.
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        Stub.reset();
    }

    @Test
    public void calendarMarksEventDaysAndOpensTheEventsOfATappedDay() {
        MainActivity main = Stub.login("budi@mail.example");
        click(main, R.id.btnEvents);
        Menu3Activity calendar = Stub.next(main, Menu3Activity.class);
        // The count is positive when the current month is after the target, so the loop pages
        // backward. For example, five months later gives five previous clicks, and a negative
        // count pages forward by its absolute value.
        long months = ChronoUnit.MONTHS.between(YearMonth.of(2026, 11), YearMonth.now());
        for (long i = 0; i < Math.abs(months); i++) click(calendar, months > 0 ? R.id.previousButton : R.id.forwardButton);
        // Waits because the markers arrive with an asynchronous event load after paging.
        Stub.waitFor(() -> icon(calendar, LocalDate.of(2026, 11, 7)) == R.drawable.shape_round_kuning);

        // One more page back shows the previous month, which holds the other seeded events.
        click(calendar, R.id.previousButton);
        Stub.waitFor(() -> icon(calendar, LocalDate.of(2026, 10, 10)) == R.drawable.shape_round_kuning);
        assertEquals(R.drawable.shape_round_abu_abu, icon(calendar, LocalDate.of(2026, 10, 24)));
        // 0 means the day's cell exists but has no drawable, while icon returns -1 when no loaded
        // page shows that month, so this assert tells the two cases apart.
        assertEquals(0, icon(calendar, LocalDate.of(2026, 10, 11)));

        tap(calendar, LocalDate.of(2026, 10, 10));
        Stub.waitFor(() -> shadowOf(calendar).peekNextStartedActivity() != null);
        EventsActivity events = Stub.next(calendar, EventsActivity.class);
        ListView list = events.findViewById(R.id.listBerita);
        Stub.waitFor(() -> list.getAdapter() != null);
        // The tapped day holds two events, and row 1 is the one whose title is checked and then
        // opened.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Kajian Persiapan Haji", ((TextView) row.findViewById(R.id.tvJudul)).getText().toString());

        list.performItemClick(row, 1, 1);
        EventsDetailActivity detail = Stub.next(events, EventsDetailActivity.class);
        assertEquals("Kajian Persiapan Haji", Stub.text(detail, R.id.tvJudul));
        assertEquals("2026-10-10", Stub.text(detail, R.id.tvTgl));
    }

    /** The page of the calendar that shows this day's month. */
    private static GridView page(Menu3Activity a, LocalDate day) {
        // Only pages currently attached as children are searched; a month that none of them shows
        // gives null.
        ViewGroup pager = a.findViewById(R.id.calendarViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            // Position 15 is used because a month grid can begin and end with days of neighbouring
            // months, while a middle cell lies in the month shown.
            if (YearMonth.from(date(grid, 15)).equals(YearMonth.from(day))) return grid;
        }
        return null;
    }

    private static LocalDate date(GridView grid, int position) {
        // Cells hold java.util.Date; converting in the system default zone gives the day as the
        // device shows it.
        return ((Date) grid.getAdapter().getItem(position)).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The marker drawn on a day (its drawable's resource), 0 for none. */
    private static int icon(Menu3Activity a, LocalDate day) {
        GridView grid = page(a, day);
        // The grid null check turns a missing page into the -1 result instead of a
        // NullPointerException.
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            if (!date(grid, i).equals(day)) continue;
            Drawable d = ((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.dayIcon)).getDrawable();
            // getCreatedFromResId gives the resource the drawable was loaded from, so markers are
            // compared by resource id.
            return d == null ? 0 : shadowOf(d).getCreatedFromResId();
        }
        return -1;
    }

    private static void tap(Menu3Activity a, LocalDate day) {
        GridView grid = page(a, day);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Precondition: the day's month must be on a loaded page, because grid is used here
            // without a null check.
            if (date(grid, i).equals(day)) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
    }
}
