/*
 * Collects a student's application and sends it as a GET request whose query values are
 * URL-encoded. The intent flags pick the variant: 0 and 1 hide the date row and post to one
 * endpoint with type set to the flag, while 2 hides the specialty and address rows, asks for start
 * and end dates through two chained date pickers, and posts to a second endpoint. The radio
 * buttons set sex, the date picker sets sdate and edate, and the send handler validates with
 * check2 or check before building the URL. The callback back counts a reply of "1" as success and
 * closes the screen; any other reply or a failure shows an error toast.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

@InjectLayer(R.layout.act_coli_add)
public class UnColiAdd extends Activity implements DatePickerDialog.OnDateSetListener {

	@InjectAll
	static class Views {
		static LinearLayout coli_add_layoutDate;
		static LinearLayout coli_add_layoutSzyx;
		static LinearLayout coli_add_layoutTC;
		static LinearLayout coli_add_layoutAddress;
		static TextView coli_add_title;
		static TextView coli_add_pickDate;
		static TextView coli_add_pickSchool;
		static EditText coli_add_ColiName;
		static EditText coli_add_phone;
		static EditText coli_add_kx;
		static EditText coli_add_szyx;
		static RadioGroup coli_add_layoutSex;
		static RadioButton coli_add_male;
		static RadioButton coli_add_female;
		static EditText coli_add_techang;
		static EditText coli_add_address;
		static EditText coli_add_remark;
		static Button coliSend;
		static ImageButton coli_add_back;
	}

	@InjectInit
	private void init() {
		// For any other flag no case matches: every row stays visible, the date row gets no click
		// listener, and sending takes the non-part-time path.
		switch (this.getIntent().getFlags()) {
		case 0:
			Views.coli_add_title.setText("大学生创业");
			Views.coli_add_layoutDate.setVisibility(View.GONE);
			break;
		case 1:
			Views.coli_add_title.setText("大学生就业");
			Views.coli_add_layoutDate.setVisibility(View.GONE);
			break;
		case 2:
			Views.coli_add_title.setText("大学生兼职");
			Views.coli_add_layoutTC.setVisibility(View.GONE);
			Views.coli_add_layoutAddress.setVisibility(View.GONE);
			Views.coli_add_layoutDate.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDatePicker();
				}
			});
			break;
		}
		// Only checking a button changes sex, to 1 for coli_add_male and 0 for coli_add_female;
		// until then it stays -1 and validation rejects the form.
		Views.coli_add_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sex = 1;
				}
			}
		});
		Views.coli_add_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sex = 0;
				}
			}
		});
		Views.coliSend.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flags other than 2 need name, coli_add_szyx, phone and a sex, but no dates.
				if (UnColiAdd.this.getIntent().getFlags() != 2) {
					if (check2(new EditText[] { Views.coli_add_ColiName, Views.coli_add_szyx,
							Views.coli_add_phone })) {
						dialog = ProgressDialog.show(UnColiAdd.this, "正在提交", "数据提交中，请稍候");
						String NameStr = Views.coli_add_ColiName.getText().toString().trim();
						String techang = Views.coli_add_techang.getText().toString().trim();
						String szyxStr = Views.coli_add_szyx.getText().toString().trim();
						String kexiStr = Views.coli_add_kx.getText().toString().trim();
						String phoneStr = Views.coli_add_phone.getText().toString().trim();
						String addressStr = Views.coli_add_address.getText().toString().trim();
						String introduce = Views.coli_add_remark.getText().toString();
						// Empty optional fields are sent as a placeholder word instead of an empty
						// value; introduce is not trimmed, so text made only of spaces is sent as
						// it is.
						String url = "http://www.campus-portal.example/json/student.php?school=" + encode(szyxStr) + "&classes="
								+ encode(kexiStr.length() == 0 ? "无" : kexiStr) + "&username="
								+ encode(NameStr) + "&sex=" + sex + "&love="
								+ encode(techang.length() == 0 ? "无" : techang) + "&phone=" + encode(phoneStr)
								+ "&address=" + encode(addressStr.length() == 0 ? "无" : addressStr)
								+ "&introduce=" + encode(introduce.length() == 0 ? "无" : Views.coli_add_remark.getText().toString()) + "&type="
								+ UnColiAdd.this.getIntent().getFlags();
						new BaseAsyncTask<String>(UnColiAdd.this, url, "", "", back, new TypeToken<String>() {
						}).execute();
					}
				} else {
					// Same required fields in a different order, and check also demands both
					// dates.
					if (check(new EditText[] { Views.coli_add_ColiName, Views.coli_add_phone, Views.coli_add_szyx })) {
						dialog = ProgressDialog.show(UnColiAdd.this, "正在提交", "数据提交中，请稍候");
						String NameStr = Views.coli_add_ColiName.getText().toString().trim();
						String szyxStr = Views.coli_add_szyx.getText().toString().trim();
						String kexiStr = Views.coli_add_kx.getText().toString().trim();
						String phoneStr = Views.coli_add_phone.getText().toString().trim();
						String introduce = Views.coli_add_remark.getText().toString();
						// schoolid is fixed at 1 and the text of coli_add_kx is sent as the qq
						// parameter.
						String url = "http://www.campus-portal.example/json/student_job.php?schoolid=1&classes=" + encode(szyxStr)
								+ "&username=" + encode(NameStr) + "&phone=" + encode(phoneStr) + "&qq="
								+ encode(kexiStr) + "&introduce="
								+ encode(introduce.length() == 0 ? "无" : Views.coli_add_remark.getText().toString())
								+ "&fromtime=" + encode(sdate) + "&totime=" + encode(edate) + "&sex=" + sex;
						new BaseAsyncTask<String>(UnColiAdd.this, url, "", "", back, new TypeToken<String>() {
						}).execute();
					}
				}
			}
		});
		Views.coli_add_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	ProgressDialog dialog = null;
	BaseCallBack<String> back = new BaseCallBack<String>() {

		@Override
		public void onSuc(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Only the exact string "1" counts as success; any other reply, null included, shows
			// the error toast and leaves the form open for another try.
			if ("1".equals(result)) {
				App.toast(UnColiAdd.this, "提交成功，请耐心等待工作人员与您取得联系.");
				finish();
			} else {
				App.toast(UnColiAdd.this, "提交失败，请稍候重试");
			}
		}

		@Override
		public void onFail(String fail) {
			if (dialog != null) {
				dialog.dismiss();
			}
			App.toast(UnColiAdd.this, "提交失败，请稍候重试");
		}

	};

	/**
	 * Checks in order and stops at the first problem, so at most one toast appears: an empty
	 * field, then a missing date, then no sex chosen. With the name filled and the phone empty it
	 * returns false at once and never looks at the dates.
	 */
	private boolean check(EditText[] ets) {
		for (EditText et : ets) {
			if (et.getText().toString().length() == 0) {
				App.toast(UnColiAdd.this, "请填写完整的信息");
				return false;
			}
		}
		if(sdate.length()==0||edate.length()==0){
			App.toast(UnColiAdd.this, "请选择时间");
		}else{
			if (sex == -1) {
				App.toast(UnColiAdd.this, "请选择性别");
			} else {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * UTF-8 is supported on every Java platform, so the checked exception is only rethrown
	 * unchecked.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Like check, without the date test.
	 */
	private boolean check2(EditText[] ets) {
		for (EditText et : ets) {
			if (et.getText().toString().length() == 0) {
				App.toast(UnColiAdd.this, "请填写完整的信息");
				return false;
			}
		}
		if (sex == -1) {
			App.toast(UnColiAdd.this, "请选择性别");
		} else {
			return true;
		}
		return false;
	}

	// First asks for the start date, then (via onDateSet) for the end date
	private void showDatePicker() {
		// The picker opens on today's date in the GMT+08:00 time zone.
		Calendar calendar = Calendar
				.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// This local dialog is the date picker and is separate from the ProgressDialog field of
		// the same name.
		DatePickerDialog dialog = new DatePickerDialog(UnColiAdd.this, this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		if (sdate.length() == 0) {
			dialog.setTitle("请选择兼职开始时间");
		} else {
			dialog.setTitle("请选择兼职结束时间");
		}
		dialog.show();
	}

	/**
	 * -1 means no sex chosen; check and check2 both reject it.
	 */
	private int sex = -1;
	private String sdate = "";
	private String edate = "";

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The first pick fills sdate and at once reopens the picker for the end date; every later
		// pick replaces only edate. monthOfYear counts from 0, so a value of 0 is written as month
		// 1.
		if (sdate.length() == 0) {
			sdate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			showDatePicker();
		} else {
			edate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			Views.coli_add_pickDate.setText("开始: " + sdate + "\n结束: " + edate);
		}
	}

	private String sid = "";

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed only while showing; the field is then cleared so back does not dismiss it
		// again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			System.gc();
		}
	}
}
