/*
 * Shows a month calendar inside a borderless, transparent dialog and passes the date the user taps
 * to a DateCallback. The constructor inflates and configures the calendar view. setMCVdata then
 * builds the dialog and, when recorded date strings were supplied, converts them on a background
 * thread into CalendarDay values that an EventDecorator highlights. show and dismiss open and
 * close the dialog and flip the arrow on the optional CustDownTextView. setMCVdata must run before
 * show, dismiss or isShow, because the dialog field stays null until then.
 */
package com.belvilix.wecsee.common.calendar.material;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.belvilix.R;
import com.belvilix.wecsee.callback.DateCallback;
import com.belvilix.wecsee.common.calendar.EventDecorator;
import com.belvilix.wecsee.common.views.CustDownTextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MaterialManager implements OnDateSelectedListener {
	private Dialog showdialog = null;
	private DateCallback mCallback;
	private Context context;
	private View mView;
	private MaterialCalendarView mcv;
	/**
	 * Holds recorded dates as "yyyy-MM-dd" strings. The constructor replaces this empty list with
	 * the caller's list, which may be null.
	 */
	private List<String> mRecodeList = new ArrayList<>();
	private CustDownTextView ctvDynamic;

	public MaterialManager(Context mContext, DateCallback mCallback,
			List<String> mRecodeList, CustDownTextView ctvDynamic) {
		this.context = mContext;
		this.mCallback = mCallback;
		this.mRecodeList = mRecodeList;
		this.ctvDynamic = ctvDynamic;
		init(mContext);
	}

	private void init(Context context) {

		mView = View.inflate(context, R.layout.view_material_calendar, null);
		mcv = mView.findViewById(R.id.mcv_date);
		String[] titleMonths = mView.getContext().getResources()
				.getStringArray(R.array.mouth_array);
		mcv.setSelectionColor(context.getResources()
				.getColor(R.color.user_green));
		mcv.setTitleMonths(titleMonths);
		// Registering this instance sends every date tap to onDateSelected.
		mcv.setOnDateChangedListener(this);
	}

	public void setMCVdata() {
		mcv.setShowOtherDates(1);
		// Builds a new dialog around the view inflated in init.
		showdialog = new Dialog(context);
		showdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showdialog.setContentView(mView);
		// Routing a cancel through dismiss, such as a back press or an outside touch, keeps the
		// arrow state in step with the dialog.
		showdialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dismiss();
					}
				});
		if (showdialog != null && showdialog.getWindow() != null) {
			showdialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// A null or empty list skips decoration, so no background task is started.
			if (mRecodeList != null && mRecodeList.size() > 0) {
				if (getListDate().size() > 0) {
					new RecordAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	public void setSelectData(String date) {
		Date selectDate = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ",
				Locale.getDefault());
		try {
			selectDate = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.MONTH is zero-based, so a March date gives month 2, which is passed to
		// CalendarDay.from unchanged.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		mcv.setSelectedDate(CalendarDay.from(year, month, day));
	}

	public void show() {
		showdialog.show();
		if (ctvDynamic != null) {
			ctvDynamic.setDrawableUp(true);
		}
	}

	public void dismiss() {
		showdialog.dismiss();
		if (ctvDynamic != null) {
			ctvDynamic.setDrawableUp(false);
		}
	}

	public boolean isShow() {
		return showdialog.isShowing();
	}

	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget,
			@NonNull CalendarDay date, boolean selected) {
		// The callback receives the date before the dialog closes, and dismiss also resets the
		// arrow.
		mCallback.resultDate(date);
		dismiss();
	}

	private Date getCalenDar(String date) {
		SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
				"yyyy-MM-dd ");
		Date d = null;
		try {
			d = simpleDateFormat.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return d;
	}

	private List<Date> getListDate() {
		List<Date> dateList = new ArrayList<>();
		SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		Date d = null;
		// The finally block adds one entry for each input string, so the returned list has the
		// same size as mRecodeList.
		for (String date2 : mRecodeList) {
			try {
				d = simpleDateFormat.parse(date2);
			} catch (ParseException e1) {
				e1.printStackTrace();
			} finally {
				dateList.add(d);
			}
		}
		return dateList;
	}

	// Marks the recorded dates on the calendar.
	private class RecordAsyncTask extends AsyncTask<Void, Void, List<CalendarDay>> {
		/**
		 * Parsing runs off the main thread, and each recorded string yields one CalendarDay in
		 * list order.
		 */
		@Override
		protected List<CalendarDay> doInBackground(Void... params) {
			List<CalendarDay> dateList = new ArrayList<>();
			for (Date d : getListDate()) {
				dateList.add(CalendarDay.from(d));
			}
			return dateList;
		}

		@Override
		protected void onPostExecute(List<CalendarDay> calendarDays) {
			// onPostExecute runs on the main thread, so the decorator can be attached to the
			// calendar view here.
			super.onPostExecute(calendarDays);
			mcv.addDecorator(new EventDecorator(context.getResources()
					.getColor(R.color.user_green), calendarDays));
		}
	}

}
