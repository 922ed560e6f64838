/*
 * Runs a typed search against one server endpoint and shows the matches in a list. Each edit of
 * the text box builds a background task, and the state string set by the radio group decides which
 * task. The task copies the trimmed text when it is built, posts it with a fixed typeid and parses
 * the JSON reply into entity objects held in an activity field. Back on the UI thread it either
 * puts a new adapter of its type into the shared ListView, or shows a toast and leaves the old
 * adapter in place. The tasks share the list fields, entity fields and HTTP client field with each
 * other and with the row click handler.
 */
package com.lannoria.hospital.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lannoria.hospital.BaseActivity;
import com.lannoria.hospital.R;
import com.lannoria.hospital.adapter.SearchConsultAdapter;
import com.lannoria.hospital.adapter.SearchDeptAdapter;
import com.lannoria.hospital.adapter.SearchDiseaseAdapter;
import com.lannoria.hospital.adapter.SearchDoctorAdapter;
import com.lannoria.hospital.adapter.SearchHospitalAdapter;
import com.lannoria.hospital.entity.Consult;
import com.lannoria.hospital.entity.Dept;
import com.lannoria.hospital.entity.Disease;
import com.lannoria.hospital.entity.Doctor;
import com.lannoria.hospital.entity.Hospital;
import com.lannoria.hospital.util.APNTypeUtil;
import com.lannoria.hospital.util.MedicalConstant;
import com.lannoria.hospital.util.SysApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search screen. The radio group picks one of five result types, and each edit of the text box
 * posts the trimmed text with that type's typeid. Parsed results fill the one shared ListView, and
 * each type keeps its last result in its own list field. The item click handler opens the row's
 * item from the adapter on screen.
 */
public class SerachActivity extends BaseActivity {
	/**
	 * The one view for all five result types; whichever task set an adapter last decides what rows
	 * it shows.
	 */
	private ListView listView;
	private EditText etSerach;
	private SearchHospitalAsyncTask hospitalAsyncTask;
	private SearchDeptAsyncTask deptAsyncTask;
	private SearchDoctorlAsyncTask doctorAsyncTask;
	private SearchDiseaseAsyncTask diseaseAsyncTask;
	private SearchConsultAsyncTask consultAsyncTask;
	/**
	 * Hospital results; only the hospital tasks write this, on their background thread. It stays
	 * null until a hospital reply with status 1 is parsed.
	 */
	private List<Hospital> list;
	private SearchHospitalAdapter hospitalAdapter;
	private SearchDeptAdapter deptAdapter;
	private SearchDoctorAdapter doctorAdapter;
	private SearchDiseaseAdapter diseaseAdapter;
	private SearchConsultAdapter consultAdapter;
	private RadioGroup rg;
	/**
	 * Holds "0" until the user first checks a radio button, then one of "1" to "5"; both "0" and
	 * "1" lead to the hospital search.
	 */
	private String state = "0";
	/**
	 * These five fields are written both by the parsing loops, which reuse them for each new item,
	 * and by the click handler. Each holds whichever object was written to it last, from either
	 * source.
	 */
	private Hospital hospital = null;
	private Dept dept = null;
	private Doctor doctor = null;
	private Disease disease = null;
	private Consult consult = null;
	/**
	 * Like list, each of these keeps its last parsed result between searches. A task that sends no
	 * request, or whose request fails, returns that older list (or null) unchanged.
	 */
	private List<Dept> listDept;
	private List<Doctor> listDoctor;
	private List<Disease> listDisease;
	private List<Consult> listConsult;
	/**
	 * Replaced by a new client at the start of every doInBackground, so each request runs on a
	 * fresh client object.
	 */
	private OkHttpClient okHttpClient;
	/**
	 * Sent as the form field typeid. The mapping from state is done in onTextChanged, so state "0"
	 * still sends the hospital value "1".
	 */
	private static final String TYPEID_HOSPITAL = "1";
	private static final String TYPEID_DEPTMENT = "2";
	private static final String TYPEID_DOCTOR = "3";
	private static final String TYPEID_ILLNESS = "4";
	private static final String TYPEID_CONSULT = "5";

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_serach;
	}

	@Override
	public void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		// addListener dereferences these three fields, so initView must already have run when
		// listeners are added, or the calls there throw NullPointerException.
		listView = (ListView) findViewById(R.id.serach_listView);
		etSerach = (EditText) findViewById(R.id.et_serach);
		rg = (RadioGroup) findViewById(R.id.rg);
	}

	@Override
	public void addListener() {
		// The item comes from the adapter on screen, which may be of another type than the
		// current state (changing the type alone keeps the list) or older than the list field (a
		// search without a match keeps the last list).
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition returns the object the current adapter holds for that row. The
				// instanceof chain picks the detail screen by that object's runtime class, not by
				// state.
				Object item = parent.getItemAtPosition(position);
				Intent intent = null;
				if (item instanceof Hospital) {
					// Storing the tapped item overwrites the entity field that the parsing loops
					// also use as scratch.
					hospital = (Hospital) item;
					intent = new Intent(SerachActivity.this,
							SearchHospitalDeatil.class);
					// Only the id string goes into the extras, under the key "id", the same key
					// used for all five detail screens.
					intent.putExtra("id", hospital.getId());
				} else if (item instanceof Dept) {
					dept = (Dept) item;
					intent = new Intent(SerachActivity.this,
							SearchDeptDeatil.class);
					intent.putExtra("id", dept.getId());
				} else if (item instanceof Doctor) {
					doctor = (Doctor) item;
					intent = new Intent(SerachActivity.this,
							SearchDoctorDeatil.class);
					intent.putExtra("id", doctor.getId());
				} else if (item instanceof Disease) {
					disease = (Disease) item;
					intent = new Intent(SerachActivity.this,
							SearchDiseaseDeatil.class);
					intent.putExtra("id", disease.getId());
				} else if (item instanceof Consult) {
					consult = (Consult) item;
					intent = new Intent(SerachActivity.this,
							SearchConsultDeatil.class);
					intent.putExtra("id", consult.getId());
				} else if (state == "0") {
					hospital = (Hospital) item;
					intent = new Intent(SerachActivity.this,
							SearchHospitalDeatil.class);
					intent.putExtra("id", hospital.getId());
				}
				startActivity(intent);
			}
		});

		etSerach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change to the text, including each typed or deleted character and
				// clearing the box. So typing "abc" starts three tasks, posting "a", "ab" and
				// "abc". Each start shows the progress dialog, and no earlier task is cancelled;
				// the field is just pointed at the new one.
				if (state == "1") {
					showProgressDialog("");
					// The task is built here on the UI thread, so its field initializer copies the
					// box text as it stands after this edit.
					hospitalAsyncTask = new SearchHospitalAsyncTask();
					hospitalAsyncTask.execute();
				} else if (state == "2") {
					showProgressDialog("");
					deptAsyncTask = new SearchDeptAsyncTask();
					deptAsyncTask.execute();
				} else if (state == "3") {
					showProgressDialog("");
					doctorAsyncTask = new SearchDoctorlAsyncTask();
					doctorAsyncTask.execute();
				} else if (state == "4") {
					showProgressDialog("");
					diseaseAsyncTask = new SearchDiseaseAsyncTask();
					diseaseAsyncTask.execute();
				} else if (state == "5") {
					showProgressDialog("");
					consultAsyncTask = new SearchConsultAsyncTask();
					consultAsyncTask.execute();
				} else if (state == "0") {
					showProgressDialog("");
					hospitalAsyncTask = new SearchHospitalAsyncTask();
					hospitalAsyncTask.execute();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The new type takes effect only on the next text edit, because that is when a
				// task is built from state. A checkedId outside these five cases leaves state as
				// it was.
				switch (checkedId) {
				case R.id.rg_hospital:
					state = "1";
					break;
				case R.id.rg_deptment:
					state = "2";
					break;
				case R.id.rg_doctor:
					state = "3";
					break;
				case R.id.rg_illness:
					state = "4";
					break;
				case R.id.rg_consult:
					state = "5";
					break;
				}
			}
		});
	}

	/**
	 * Hospital search started for state "0" or "1"; on failure or an empty result it shows a toast
	 * rather than an empty list.
	 */
	class SearchHospitalAsyncTask extends AsyncTask<Void, Void, List<Hospital>> {
		/**
		 * Field initializers run in the constructor, so this reads the EditText on the thread that
		 * creates the task. trim drops outer whitespace only: "  eye clinic " is posted as "eye
		 * clinic".
		 */
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Hospital> doInBackground(Void... params) {
			// A new client is built and stored in the shared field on each run.
			okHttpClient = new OkHttpClient();
			// The form body is built before the network check, but it is sent only in the else
			// branch.
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_HOSPITAL).add("searchStr", neirong).build();
			// A result of -1 skips the request entirely. The method then falls through and returns
			// whatever list already holds.
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					// execute() blocks until the reply arrives. That is allowed here because
					// doInBackground runs off the main thread.
					Response response = okHttpClient.newCall(request).execute();
					// A non-2xx reply becomes an IOException that the outer catch only logs,
					// leaving list as it was before this search.
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						// getInt throws if "status" is missing. Any status other than 1 skips
						// parsing and leaves list unchanged.
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							// Expected shape:
							// {"status":1,"data":{"hospitals":[{"id":…,"name":…,"address":…,"logourl":…}]}}.
							// The "data" and "hospitals" values are read as JSON text and parsed
							// again.
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("hospitals"));
							// The field is replaced before the loop. If an item fails partway, the
							// items already added remain and are returned; for example, if the
							// third entry lacks "address", getString throws and list holds the
							// first two.
							list = new ArrayList<Hospital>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String name = item.getString("name");
								String address = item.getString("address");
								String imagesrc = item.getString("logourl");
								hospital = new Hospital();
								hospital.setId(id);
								hospital.setHospitalName(name);
								hospital.setAddress(address);
								hospital.setHospitalPhoto(imagesrc);
								list.add(hospital);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returns the field, not a local list. The value may be this search's result, an
			// earlier search's result, or null.
			return list;
		}

		@Override
		protected void onPostExecute(List<Hospital> list) {
			// Null and empty both count as no result. The current adapter stays, so rows from an
			// earlier search remain visible and clickable.
			if (list == null || list.size() == 0) {
				showToast("查询失败，未找到相关内容");
				dismissProgressDialog();
			} else{
				dismissProgressDialog();
				// A new adapter per success replaces the whole ListView content, even if the
				// previous adapter was of another type.
				hospitalAdapter = new SearchHospitalAdapter(SerachActivity.this,
						list);
				listView.setAdapter(hospitalAdapter);
			}
		}
	}

	/**
	 * Sends the same department request and parses the reply like SearchDeptAsyncTask below. The
	 * two differ only in how onPostExecute treats an empty list.
	 */
	class SerachDeptAsyncTask extends AsyncTask<Void, Void, List<Dept>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Dept> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_DEPTMENT).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							// Departments sit under "departments". Each one's hospital name is
							// taken from the nested "hospital" object's "alias" field, not its
							// "name".
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("departments"));
							listDept = new ArrayList<Dept>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String deptName = item.getString("name");
								// This local String hides the hospital field inside the loop, so
								// the loop writes only the dept field.
								String hospital = item
										.getString("hospital");
								JSONObject hospitalObject = new JSONObject(
										hospital);
								String hospitalName = hospitalObject
										.getString("alias");
								dept = new Dept();
								dept.setId(id);
								dept.setDeptName(deptName);
								dept.setHospitalName(hospitalName);
								listDept.add(dept);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// As in the hospital task, an offline run or a failed request returns the earlier
			// listDept, or null.
			return listDept;
		}

		@Override
		protected void onPostExecute(List<Dept> list) {
			// Only null counts as failure here. An empty list gets an adapter with no rows, which
			// clears the screen.
			if (list == null) {
				showToast("查询失败");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				deptAdapter = new SearchDeptAdapter(SerachActivity.this, list);
				listView.setAdapter(deptAdapter);
			}
		}
	}

	/**
	 * Doctor search started for state "3". Its reply nests three levels deep per entry.
	 */
	class SearchDoctorlAsyncTask extends AsyncTask<Void, Void, List<Doctor>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Doctor> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_DOCTOR).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String responseData = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(responseData);
						int statusCode = jsonObject.getInt("status");
						if (statusCode == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							// Each entry looks like
							// {"id":…,"name":…,"logourl":…,"post":{"name":…},"department":{"name":…,"hospital":{"name":…}}}.
							// A missing key at any level throws and ends the loop, keeping the
							// doctors already added.
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("doctors"));

							listDoctor = new ArrayList<Doctor>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray
										.getJSONObject(i);
								String id = item.getString("id");
								String doctorName = item
										.getString("name");
								String photo = item.getString("logourl");

								// The grade shown for a doctor is the "name" inside the nested
								// "post" object.
								String post = item.getString("post");
								JSONObject postObject = new JSONObject(post);
								String doctorGrade = postObject
										.getString("name");

								String dept = item
										.getString("department");
								// The department object is parsed once and supplies both the
								// department name and the nested hospital.
								JSONObject departmentObject = new JSONObject(dept);
								String deptName = departmentObject.getString("name");
								String hospital = departmentObject
										.getString("hospital");
								JSONObject hospitalObject = new JSONObject(
										hospital);
								// Doctor results take the hospital's "name", whereas department
								// results take its "alias".
								String hospitalName = hospitalObject.getString("name");

								doctor = new Doctor();
								doctor.setId(id);
								doctor.setDoctor_name(doctorName);
								doctor.setDoctor_photo(photo);
								doctor.setDoctor_grade(doctorGrade);
								doctor.setDept_name(deptName);
								doctor.setHospital_name(hospitalName);
								listDoctor.add(doctor);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listDoctor;
		}

		@Override
		protected void onPostExecute(List<Doctor> list) {
			// Null or empty shows the toast and keeps the old rows. Only a non-empty list replaces
			// the adapter.
			if (list == null || list.size() == 0) {
				showToast("查询失败，未找到相关内容");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				doctorAdapter = new SearchDoctorAdapter(SerachActivity.this,
						list);
				listView.setAdapter(doctorAdapter);
			}
		}
	}

	/**
	 * Disease search started for state "4". Each entry under "diseases" needs only "id" and
	 * "name".
	 */
	class SearchDiseaseAsyncTask extends AsyncTask<Void, Void, List<Disease>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Disease> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_ILLNESS).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("diseases"));
							// Replaced before the loop, so a parse failure partway returns the
							// diseases read so far.
							listDisease = new ArrayList<Disease>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String disease_name = item
										.getString("name");
								disease = new Disease();
								disease.setId(id);
								disease.setDiseaseName(disease_name);
								listDisease.add(disease);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listDisease;
		}

		@Override
		protected void onPostExecute(List<Disease> list) {
			// Null or empty leaves the previous adapter in place.
			if (list == null || list.size() == 0) {
				showToast("查询失败，未找到相关内容");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				diseaseAdapter = new SearchDiseaseAdapter(SerachActivity.this,
						list);
				listView.setAdapter(diseaseAdapter);
			}
		}
	}

	/**
	 * Consult search started for state "5". The results are read from the array under "news", and
	 * each entry's "title" becomes the consult name.
	 */
	class SearchConsultAsyncTask extends AsyncTask<Void, Void, List<Consult>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Consult> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_CONSULT).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("news"));
							// Replaced before the loop, so a parse failure partway keeps the
							// entries already read.
							listConsult = new ArrayList<Consult>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String consultName = item
										.getString("title");
								consult = new Consult();
								consult.setId(id);
								consult.setConsultName(consultName);
								listConsult.add(consult);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listConsult;
		}

		@Override
		protected void onPostExecute(List<Consult> list) {
			// Null or empty leaves the previous adapter in place.
			if (list == null || list.size() == 0) {
				showToast("查询失败，未找到相关内容");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				consultAdapter = new SearchConsultAdapter(SerachActivity.this,
						list);
				listView.setAdapter(consultAdapter);
			}
		}
	}

	/**
	 * Sends the same request and parses the reply like SearchConsultAsyncTask; its onPostExecute
	 * treats only null as failure.
	 */
	class SerachConsultAsyncTask extends AsyncTask<Void, Void, List<Consult>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Consult> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_CONSULT).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("news"));
							listConsult = new ArrayList<Consult>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String consultName = item
										.getString("title");
								consult = new Consult();
								consult.setId(id);
								consult.setConsultName(consultName);
								listConsult.add(consult);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listConsult;
		}

		@Override
		protected void onPostExecute(List<Consult> list) {
			// Only null counts as failure here. An empty list is set as an adapter with no rows,
			// clearing the screen.
			if (list == null) {
				showToast("查询失败");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				consultAdapter = new SearchConsultAdapter(SerachActivity.this,
						list);
				listView.setAdapter(consultAdapter);
			}
		}
	}

	/**
	 * Sends the same request and parses the reply like SearchDiseaseAsyncTask; its onPostExecute
	 * treats only null as failure.
	 */
	class SerachDiseaseAsyncTask extends AsyncTask<Void, Void, List<Disease>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Disease> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_ILLNESS).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("diseases"));
							listDisease = new ArrayList<Disease>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String disease_name = item
										.getString("name");
								disease = new Disease();
								disease.setId(id);
								disease.setDiseaseName(disease_name);
								listDisease.add(disease);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listDisease;
		}

		@Override
		protected void onPostExecute(List<Disease> list) {
			// Only null counts as failure here. An empty list replaces the visible rows with none.
			if (list == null) {
				showToast("查询失败");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				diseaseAdapter = new SearchDiseaseAdapter(SerachActivity.this,
						list);
				listView.setAdapter(diseaseAdapter);
			}
		}
	}

	/**
	 * Sends the same request and parses the reply like SearchDoctorlAsyncTask; its onPostExecute
	 * treats only null as failure.
	 */
	class SerachDoctorlAsyncTask extends AsyncTask<Void, Void, List<Doctor>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Doctor> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_DOCTOR).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String responseData = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(responseData);
						int statusCode = jsonObject.getInt("status");
						if (statusCode == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("doctors"));

							listDoctor = new ArrayList<Doctor>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray
										.getJSONObject(i);
								String id = item.getString("id");
								String doctorName = item
										.getString("name");
								String photo = item.getString("logourl");

								String post = item.getString("post");
								JSONObject postObject = new JSONObject(post);
								String doctorGrade = postObject
										.getString("name");

								String dept = item
										.getString("department");
								JSONObject departmentObject = new JSONObject(dept);
								String deptName = departmentObject.getString("name");
								String hospital = departmentObject
										.getString("hospital");
								JSONObject hospitalObject = new JSONObject(
										hospital);
								String hospitalName = hospitalObject.getString("name");

								doctor = new Doctor();
								doctor.setId(id);
								doctor.setDoctor_name(doctorName);
								doctor.setDoctor_photo(photo);
								doctor.setDoctor_grade(doctorGrade);
								doctor.setDept_name(deptName);
								doctor.setHospital_name(hospitalName);
								listDoctor.add(doctor);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listDoctor;
		}

		@Override
		protected void onPostExecute(List<Doctor> list) {
			// Only null counts as failure here. An empty list replaces the visible rows with none.
			if (list == null) {
				showToast("查询失败");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				doctorAdapter = new SearchDoctorAdapter(SerachActivity.this,
						list);
				listView.setAdapter(doctorAdapter);
			}
		}
	}

	/**
	 * Sends the same request and parses the reply like SearchHospitalAsyncTask, writing the same
	 * list field; its onPostExecute treats only null as failure.
	 */
	class SerachHospitalAsyncTask extends AsyncTask<Void, Void, List<Hospital>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Hospital> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_HOSPITAL).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("hospitals"));
							list = new ArrayList<Hospital>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String name = item.getString("name");
								String address = item.getString("address");
								String imagesrc = item.getString("logourl");
								hospital = new Hospital();
								hospital.setId(id);
								hospital.setHospitalName(name);
								hospital.setAddress(address);
								hospital.setHospitalPhoto(imagesrc);
								list.add(hospital);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Hospital> list) {
			// Only null counts as failure here. An empty list replaces the visible rows with none.
			if (list == null) {
				showToast("查询失败");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				hospitalAdapter = new SearchHospitalAdapter(SerachActivity.this,
						list);
				listView.setAdapter(hospitalAdapter);
			}
		}
	}

	/**
	 * Department search started for state "2". Its onPostExecute treats empty the same as null.
	 */
	class SearchDeptAsyncTask extends AsyncTask<Void, Void, List<Dept>> {
		String neirong = etSerach.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Dept> doInBackground(Void... params) {
			okHttpClient = new OkHttpClient();
			RequestBody requestBody = new FormEncodingBuilder().add("typeid",
					TYPEID_DEPTMENT).add("searchStr", neirong).build();
			if (APNTypeUtil.getAPNType(SerachActivity.this) == -1) {
				// 无网络，返回上次的结果

			} else {
				// 有网络
				String url = MedicalConstant.SERACHURL;
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				try {
					Response response = okHttpClient.newCall(request).execute();
					if (!response.isSuccessful())
						throw new IOException("Unexpected code " + response);
					String body = response.body().string();
					try {

						JSONObject jsonObject = new JSONObject(body);
						int status = jsonObject.getInt("status");
						if (status == 1) {
							// 请求成功
							String data = jsonObject.getString("data");
							JSONObject dataObject = new JSONObject(data);
							JSONArray jsonArray = new JSONArray(dataObject
									.getString("departments"));
							// Replaced before the loop, so a parse failure partway returns the
							// departments read so far.
							listDept = new ArrayList<Dept>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								String id = item.getString("id");
								String deptName = item.getString("name");
								String hospital = item
										.getString("hospital");
								JSONObject hospitalObject = new JSONObject(
										hospital);
								String hospitalName = hospitalObject
										.getString("alias");
								dept = new Dept();
								dept.setId(id);
								dept.setDeptName(deptName);
								dept.setHospitalName(hospitalName);
								listDept.add(dept);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return listDept;
		}

		@Override
		protected void onPostExecute(List<Dept> list) {
			// Unlike the variant above, an empty list shows the toast and keeps the previous rows
			// on screen.
			if (list == null || list.size() == 0) {
				showToast("查询失败，未找到相关内容");
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				// The adapter wraps the list passed in, which is the same object held in listDept.
				deptAdapter = new SearchDeptAdapter(SerachActivity.this, list);
				listView.setAdapter(deptAdapter);
			}
		}
	}
}
