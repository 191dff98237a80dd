/*
 * Lets the user pick a phone contact and assigns a DIY ringtone to that contact. Once contact-read
 * permission is granted, an AsyncQueryHandler loads phone entries sorted by sort key. initData
 * turns them into ContactModel rows in the static cachDatas list, and SortAdapter shows the
 * current subset held in datas, which filterData replaces as the search text changes. Tapping a
 * row records selectedContact and asks for contact-write permission; when it is granted, setRing
 * either applies the local file at once or downloads the remote file on a worker thread, whose
 * result reaches downloadHandler on the main thread. Each successful path sets the ringtone for
 * the chosen contact, opens the published-product screen and finishes this one.
 */
package com.telmerex.imusic.controller.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.db.ContactModel;
import com.telmerex.imusic.controller.diy.record.PTTJDownLoadUtil;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.ringedit.DIYProductPublishedActivity;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.SideBar;
import com.telmerex.net.imusic.element.DiyProduct;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Suppresses the lint warning about inflating with a null parent, which getView does for every
 * row.
 */
@SuppressLint("InflateParams")
public class DiyContactActivity extends ProgressActivity {

    private AsyncQueryHandler asyncQueryHandler; // 异步查询数据库类对象
	private SortAdapter adapter;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Rows the adapter currently shows: the cachDatas list itself when no filter is set, otherwise
     * a new list holding the matches built by filterData.
     */
    private List<ContactModel> datas;
	/**
	 * Full contact list from the last completed query; static, so it is shared by every instance
	 * of this activity and replaced on each load.
	 */
	private static List<ContactModel> cachDatas;
	private EditText mEditText;
	private ImageView mCleanImageView;
	private TextView mSearchTextView;
	private ImageButton backButton;
	private View lintitle;
	/**
	 * Intent key under which callers pass the product; onCreate keeps the value only if it is a
	 * DiyProduct instance.
	 */
	public static final String EXTRA_DIYPRODUCT = "diy_product";
    private DiyProduct diyProduct;
    private PTTJDownLoadUtil downloadUtil;
    /**
     * Contact tapped last, written by the item click listener before permission is requested and
     * read when the ringtone is applied, either directly in setRing or later in downloadHandler.
     */
    private volatile ContactModel selectedContact;
    /**
     * Path of the last downloaded ringtone, taken from the success message.
     */
    private String filePath = "";
    /**
     * Sent to the published screen as color_ring_enable; it stays true except when setRing applies
     * a local file.
     */
    private boolean isColorRingEnable = true;
    /**
     * Routes show and close calls to the ProgressActivity dialog; it is built in onCreate, so
     * setRing and downloadHandler rely on onCreate having run.
     */
    private Lib_Discover_Hot.ProgressImpl progressImpl;
    private InputMethodManager mInputMethodManager = null;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main looper and its callbacks run on the UI thread, even though the download runs on
     * a worker thread. Message what 0 means success with obj holding the saved file path; any
     * other value is treated as a failed download.
     */
    Handler downloadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first, whatever the outcome.
            progressImpl.closePregressImpl();
			if (msg.what == 0) {
                // Any exception from reading the path or applying the ringtone lands in the catch
                // below and shows the set-ringtone failure toast, so the jump is skipped.
                try {
                    filePath = msg.obj.toString();
                    File file = new File(msg.obj.toString());
                    System.out.println("下载成功" + filePath);
                    // selectedContact is the contact chosen last, kept as the object itself so a
                    // filter change during the download still points at the same
                    // contact.
                    DiyCompletedDialogHelper.setRingtone(context,filePath,selectedContact);
                    jumpToDIYProductPublishedActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(context,"抱歉，设置铃音失败");
                }

            } else {
				AppUtils.showToast(context,"抱歉，铃音下载失败");
            }
			
        }

    };
	/**
	 * Request codes that tell requestPermission and onRequestPermissionsResult which follow-up to
	 * run: 1 loads contacts, 2 applies the ringtone.
	 */
	private final int PERMISSION_READ_CONTACT = 1;
	private final int PERMISSION_WRITE_CONTACT = 2;
	private Context context ;
	
	/**
	 * Keeps the activity as the context for the handler, the adapter and the helpers;
	 * downloadHandler is initialized before this body runs, but it reads context only when a
	 * message arrives.
	 */
	public DiyContactActivity() {
		this.context = this;
	}



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Later steps that apply the ringtone read diyProduct fields, so they require this extra
		// to hold a DiyProduct.
		if (getIntent().hasExtra(EXTRA_DIYPRODUCT)) {
			Serializable object = getIntent().getSerializableExtra(EXTRA_DIYPRODUCT);
			//判断取得值是否是对应的对象
			if (object instanceof DiyProduct) {
				this.diyProduct= (DiyProduct)object;
			}
		}
		
        setContentView(R.layout.diy_contact_activity);
		lintitle = findViewById(R.id.title_1);
		DIYStyleUtil.setTitleBarStyle(this, lintitle);

		mCleanImageView = (ImageView) findViewById(R.id.common_search_bar_clean_imageview);
		mSearchTextView = (TextView) findViewById(R.id.common_search_bar_search_textview);
		DIYStyleUtil.setCommonSearchBarStyle(this, findViewById(R.id.search_layout));


        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar.setTextView(dialog);
		backButton = (ImageButton) findViewById(R.id.imagebutton_back);

        // One download helper per activity, reused by every downloadFile call.
        downloadUtil = new PTTJDownLoadUtil(context);

        progressImpl = new Lib_Discover_Hot.ProgressImpl() {
                @Override
                public void showPregressImpl(String msg, boolean iscancel) {
                    showPregress(msg, iscancel);
                }

                @Override
                public void closePregressImpl() {
                    closePregress();
                }
            };
			
		backButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
					finish();
					
                }});
		
		
		// 获取读取联系人权限
		requestPermission(Manifest.permission.READ_CONTACTS, PERMISSION_READ_CONTACT);
		
		// Filtering already follows every text change, so this button only checks for a non-blank
		// keyword and clears focus, which the focus listener below turns into hiding the keyboard.
		mSearchTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mEditText == null) {
                        return;
                    }
                    if (mEditText.getText() == null || mEditText.getText().toString().trim().length() == 0) {
                        AppUtils.showToast(DiyContactActivity.this, "请输入搜索关键字");

                    } else {
                        mEditText.clearFocus();
                    }
                }
            });
			
            mEditText = (EditText) findViewById(R.id.common_search_bar_edittext);
			mEditText.setHint("搜索联系人");
            mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// Clearing the text fires the TextWatcher added in initView once contacts have loaded,
		// which resets the list to every contact and hides this clear icon.
		mCleanImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    if (mEditText == null) {
                        return;
                    }
					mEditText.setText("");
                    

				}
			});

            // The keyboard's search key is routed to the search button so both share the same
            // keyword check; returning false leaves the default editor handling in place.
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (mSearchTextView != null) {
                                mSearchTextView.performClick();
                            }
                        }
                        return false;
                    }
                });

			// Focus drives the soft keyboard: gaining focus forces it open, and losing focus hides
			// it for this window.
			mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
                        if (mInputMethodManager == null) {
                            return;
                        }
                        if (hasFocus) {
                            mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else {
                            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
					}
				});
			
    }



    // 异步查询联系人 类
	class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        // 重写onQueryComplete 回调函数 查询结束时会调用
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty result skips initData, so no adapter is set and the list stays
            // empty.
            if (cursor != null && cursor.getCount() > 0) {
                initData(cursor);
            }
            super.onQueryComplete(token, cookie, cursor);
            // The cursor is closed here after initData has copied every row out of it, so nothing
            // may read from it later.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }
	

    // 查询数据库
    private void initQuery() {
        // 1. 设置用户联系人库地址为Uri
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // 2. 查询的字段
        String[] projection = { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key",
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY };
        // 3. 按照sort_key升序查询
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }


    /**
     * Applies the ringtone to selectedContact from either a local file or a remote URL. For a
     * local product it acts only when ring_path names an existing file and does nothing otherwise;
     * for a remote product it either reuses an existing file or starts a download whose result
     * arrives in downloadHandler.
     */
    void setRing(String ring_path,String ring_url ,String ring_name){
        if (diyProduct != null && diyProduct.isLocalProduct) {//判断该铃音是否是本地铃音
            //文件存在时，直接设置铃音
            if (!TextUtils.isEmpty(ring_path) && new File(ring_path).exists()) {
                //设置铃音，并跳转到完成页
                DiyCompletedDialogHelper.setRingtone(context, ring_path,selectedContact);
                // Only this local path marks the color ring as disabled for the published screen.
                isColorRingEnable = false;
                jumpToDIYProductPublishedActivity();
            }
        } else {
            // Remote rings are handled only for http and https URLs; any other URL, or null, does
            // nothing. The path checked is the value passed as ring_path, which every caller
            // passes as the URL.
            if (ring_url != null && (ring_url.contains("http://") || ring_url.contains("https://"))) {
                //先判断文件是否存在
                try {
                    File file = new File(ring_path);
                    if (file.exists()) {
                        //若文件存在，直接将该文件设置为铃音
                        System.out.println("文件已经存在" + ring_path);
                        DiyCompletedDialogHelper.setRingtone(context, ring_path,selectedContact);
                        jumpToDIYProductPublishedActivity();

                    } else {
                        // The extension picks the saved file name: a URL containing .mp3 is saved
                        // as name.mp3 and anything else as name.wav, e.g. ring_name song with an
                        // .mp3 URL gives the Settings ringtone path plus song.mp3.
                        String fix = ".wav";
                        //若文件不存在，开始下载
                        if (ring_url.contains(".mp3")) {
                            fix = ".mp3";
                        }
                        File files = new File(Settings.getRingtonePath(context)
                                + ring_name + fix);
                        // A file already at that target is deleted before downloading again; both
                        // branches then show the same progress message and start the download.
                        if (files.isFile()) {
                            files.delete();
                            progressImpl.showPregressImpl("下载中，请稍等...", true);
                            downloadFile(ring_url, fix, downloadHandler, ring_name);

                        } else {
                            progressImpl.showPregressImpl("下载中，请稍等...", true);
                            downloadFile(ring_url, fix, downloadHandler, ring_name);

                        }
                        System.out.println("下载中" + ring_path);

                    }
                } catch (Exception e) {
                    // A failure while checking or starting the download shows the exception
                    // message; the download's own result is reported through downloadHandler
                    // instead.
                    AppUtils.showToastWarn(context, e.getMessage());
                }
            }
        }
    }
	
	
    /**
     * 跳转到铃音作品发布页面
     */
    
    public void jumpToDIYProductPublishedActivity() {
        // Hands off to the published screen as action type 7, passing the color ring flag and the
        // product when present, then finishes so Back does not return to the contact list.
        Intent intent = new Intent(this,
                                   DIYProductPublishedActivity.class);
        intent.putExtra("color_ring_enable", isColorRingEnable);
        intent.putExtra("action_type", 7);
        if (diyProduct != null) {
            intent.putExtra("diyproduct_object", diyProduct);
        }
        startActivity(intent);
        finish();
    }
	/*
	 * 启动一个线程下载铃音文件，结果通过handler返回
	 */
    private void downloadFile(final String path, final String fix, final Handler downloadhManager ,final String diyName) {
        progressImpl.showPregressImpl("请稍等...", true);

        // The file is saved in the Settings ringtone directory as diyName plus fix, the same name
        // setRing deletes beforehand; success or failure is sent to the handler passed in, which
        // is downloadHandler.
        new Thread(new Runnable() {
			public void run() {
				// The worker thread gets its own looper so the download helper can use Handler
				// code on it; loop() returns once the messages queued before the download
				// ended have run, so this thread then ends.
				Looper.prepare();  
                downloadUtil.downFiletoSDCard(path, Settings.getRingtonePath(context), diyName + fix, downloadhManager);
                final Looper looper = Looper.myLooper();
                new Handler(looper).post(new Runnable() {
                    public void run() {
                        looper.quit();
                    }
                });
				Looper.loop();

			}
		}).start();
	}
	

    // 获取联系人信息
    private void initData(Cursor cursor) {
        // A new list replaces datas at once; it is published as cachDatas, the list filterData
        // starts from, only after the loop ends.
        datas = new ArrayList<ContactModel>();
        try {

            cursor.moveToFirst(); // 将游标移动到第一项
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Column indexes follow the projection in initQuery: 1 display name, 2 number, 3
                // sort_key, 4 contact id, 5 lookup key; index 0, the _ID column, is not read.
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                String number_atom = cursor.getString(3);
                int contact_id = cursor.getInt(4);//获取contact_id
                String lookup_key = cursor.getString(5);//获取lookup_key

                ContactModel c = new ContactModel();
                c.setName(name);
                c.setNumber(number);
                c.setContactId(contact_id);
                c.setLookUpKey(lookup_key);

                String pinyin = Pinyin4JUtil.converterToSpell(name);
                // The section letter is the first character of the spelling returned by
                // Pinyin4JUtil, uppercased below; it drives the side bar jump and the row headers
                // in SortAdapter.
                String sortString = pinyin.charAt(0) + "";// 获取拼音首字母


                try {
                    // Strips CJK ideographs in this range and all whitespace from sort_key to form
                    // the spell name used by the letter search; a sort key such as ZHANG 张 SAN 三
                    // becomes ZHANGSAN, which a search for zhang matches after uppercasing. A
                    // failure here leaves the spell name unset, and filterData checks it for null.
                    String pattern = "[\u4e00-\u9fa5]";
                    Pattern p = Pattern.compile(pattern);
                    String numberAtom = p.matcher(number_atom).replaceAll("");
                    numberAtom = numberAtom.replaceAll("\\s+", "");
                    c.setSpellname(numberAtom);//设置拼音方便汉字搜索
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.setSortLetters(sortString.toUpperCase());

                System.out.println("Contact loaded--" + contact_id);
                // Entries without a number are dropped, so filterData can call getNumber on every
                // row without a null check.
                if (number != null && !"".equals(number)) {
                    datas.add(c);
                }

                initView();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		cachDatas = datas;
    }

    // 绑定数据到界面
    private void initView() {
        // 实例化数据适配器
        adapter = new SortAdapter();
        // 显示适配器中的数据
        sortListView.setAdapter(adapter);
        // Touching a side bar letter scrolls to the first row whose sort letter matches, and does
        // nothing when no row uses that letter.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    // 根据输入的字符，获取数据第一次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);// 设置显示的数据显示在最前方
                    }

                }
            });
		
        // 绑定数据，监听事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    selectedContact = (ContactModel) adapter.getItem(position);
                    // The tap only records the contact; the ringtone is applied once contact-write
                    // permission is held, either at once or in onRequestPermissionsResult.
                    requestPermission(Manifest.permission.WRITE_CONTACTS, PERMISSION_WRITE_CONTACT);				
                }
            });
        // Each text change refilters the list, and afterTextChanged shows the clear icon only
        // while the box holds text.
        mEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mCleanImageView != null) {
                        if (s == null || TextUtils.isEmpty(s.toString())) {
                            mCleanImageView.setVisibility(View.INVISIBLE);

                        } else {
                            mCleanImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
    }

	
	/**
	 * Rebuilds datas from the full cachDatas list for filterStr and refreshes the adapter. Empty
	 * text shows the cached list itself rather than a copy. Text starting with a digit matches any
	 * contact whose number contains it, e.g. 138 matches 13812345678; any other text matches a
	 * name containing it, or a spell name starting with its uppercase form.
	 */
	private void filterData(String filterStr) {
		List<ContactModel> filterList = new ArrayList<ContactModel>();
		datas = cachDatas;
		if (TextUtils.isEmpty(filterStr)) {
			filterList = cachDatas;
		} else {
			filterList.clear();
			// The regex must match the whole string, so in effect it only asks that the first
			// character be a digit: 1a goes to the number search and a1 to the name search.
			if (filterStr.matches("[0-9]+.*")) {
				for (ContactModel sortModel : datas) {
					String number = sortModel.getNumber();
					if (number.indexOf(filterStr.toString()) != -1
							|| number.contains(filterStr.toString())) {
						filterList.add(sortModel);
					}
				}
			} else {
				for (ContactModel sortModel : datas) {
					String name = sortModel.getName();
					String spellname = sortModel.getSpellname();
					if ((name != null && name.indexOf(filterStr.toString()) != -1)
							|| (spellname != null && spellname
									.startsWith(filterStr.toString()
											.toUpperCase()))) {
						filterList.add(sortModel);
					}
				}
			}
		}
		datas = filterList;
		adapter.updateListView();
	}

	/**
	 * Runs the follow-up for requestCode as soon as the permission is held; otherwise it asks the
	 * system, whose answer comes back through onRequestPermissionsResult. Below Android 6.0
	 * permissions are granted at install, so the follow-up runs directly.
	 */
	public void requestPermission(String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            } else {
                if (requestCode == PERMISSION_READ_CONTACT) {
                    asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver()); // 实例化对象

                    initQuery(); // 查询数据库

                } else if (requestCode == PERMISSION_WRITE_CONTACT) {
                    // diyUrl is passed as both the path and the URL; for a local product it is the
                    // file path that setRing checks.
                    setRing(diyProduct.diyUrl, diyProduct.diyUrl,diyProduct.diyName);
                }
            }
        } else {
            if (requestCode == PERMISSION_READ_CONTACT) {
                asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver()); // 实例化对象

                initQuery(); // 查询数据库

            } else if (requestCode == PERMISSION_WRITE_CONTACT) {
                setRing(diyProduct.diyUrl, diyProduct.diyUrl,diyProduct.diyName);
            }
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, since each request here asks for one permission;
        // denying either permission closes the screen with a toast.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_READ_CONTACT) {
                asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver()); // 实例化对象

                initQuery(); // 查询数据库
        
            } else if (requestCode == PERMISSION_WRITE_CONTACT) {
                setRing(diyProduct.diyUrl, diyProduct.diyUrl,diyProduct.diyName);
		
            }
        } else {
            finish();
            AppUtils.showToast(DiyContactActivity.this, "未能获取权限！");
        }
	}

	/**
	 * Reads the outer datas field directly, so filterData changes what is shown by replacing that
	 * list and calling updateListView. Sections are sort-letter characters used as ints, and
	 * getSections returns none.
	 */
	class SortAdapter extends BaseAdapter implements SectionIndexer {


        public SortAdapter() {
        }

        public void updateListView() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            ContactModel c = datas.get(position);
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.diy_contact_item, null);
                viewHolder.mTitle = (TextView) convertView
                    .findViewById(R.id.title);
                viewHolder.mLetter = (TextView) convertView
                    .findViewById(R.id.catalog);
                viewHolder.mNumber = (TextView) convertView
                    .findViewById(R.id.number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) parent.getTag();
            }

            // 根据position获取首字母作为目录catalog
            int section = getSectionForPosition(position);

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                viewHolder.mLetter.setVisibility(View.VISIBLE);
                viewHolder.mLetter.setText(c.getSortLetters());
            } else {
                viewHolder.mLetter.setVisibility(View.GONE);
            }

            viewHolder.mTitle.setText(datas.get(position).getName());
            viewHolder.mNumber.setText(datas.get(position).getNumber());

            return convertView;
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        /**
         * Scans linearly for the first row whose uppercased sort letter equals the section char,
         * and returns -1 when none does, which the side bar listener checks for.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = datas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The section is the first sort letter as a char code, e.g. B gives 66, matching the char
         * the side bar passes to getPositionForSection.
         */
        @Override
        public int getSectionForPosition(int position) {
            return datas.get(position).getSortLetters().charAt(0);
        }

        /**
         * Returns the uppercased first character of the trimmed name when it is an ASCII letter A
         * to Z, and # otherwise; an empty name makes substring throw.
         */
        private String getAlpha(String name) {
            String sortStr = name.trim().substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
                return sortStr;
            } else {
                return "#";
            }

        }

        /**
         * Holds the three text views of one inflated row and is stored as that row's tag.
         */
        class ViewHolder {
            TextView mNumber;
            TextView mLetter;
            TextView mTitle;
        }

    }


}
