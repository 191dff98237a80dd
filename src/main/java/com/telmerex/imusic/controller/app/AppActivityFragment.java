/*
 * Shows a list of apps fetched through AppManager and opens a detail screen for a tapped entry.
 * onCreateView inflates the layout, builds both handlers and requests the list. The reply reaches
 * appListHandler, which stores it in apps and calls updateAdapter. Tapping a row asks AppManager
 * for that app's info, and the reply at appInfoHandler starts AppDetailActivity. The handlers, the
 * adapter and the click listener all read the shared apps field, so each sees the most recently
 * delivered list.
 */
package com.telmerex.imusic.controller.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.net.imusic.CmdGetAppListActivity;
import com.telmerex.net.imusic.element.App;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

@SuppressLint("ValidFragment")
public class AppActivityFragment extends BaseSkinFragment {
	public static ChangeQuickRedirect changeQuickRedirect;

	private ListView listView;
	/**
	 * Set only by the one-argument constructor; when it is null, loadAppList falls back to
	 * getActivity().
	 */
	private Context context;
	/**
	 * Replaced as a whole on each list reply; the click listener indexes into it at click time.
	 */
	private List<App> apps;
	private ActivityAdapter adapter;

	private Handler appListHandler;
	private Handler appInfoHandler;


	public AppActivityFragment(Context context) {
		this.context = context;
	}

	public AppActivityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6646, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		} else {
			View contentView = inflater.inflate(R.layout.app_activity, container, false);
			listView = (ListView) contentView.findViewById(R.id.listview_activity);
			// The handlers must exist before loadAppList runs, since it passes appListHandler as
			// the reply target.
			initHandlers();
			loadAppList();
			return contentView;
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandlers() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6647, new Class[0], Void.TYPE).isSupported) {
			appListHandler = new Handler() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void handleMessage(Message msg) {
					// Only messages with what == 0 count as a list reply; a null payload leaves
					// the current list and adapter as they were.
					if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6650, new Class[]{Message.class}, Void.TYPE).isSupported && msg.what == 0) {
						CmdGetAppListActivity resActivity = (CmdGetAppListActivity) msg.obj;
						if (resActivity != null) {
							apps = resActivity.response.apps;
							updateAdapter();
						}
					}
				}
			};

			appInfoHandler = new Handler() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void handleMessage(android.os.Message msg) {
					if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6651, new Class[]{Message.class}, Void.TYPE).isSupported) {
						try {
							App appInfo = (App) msg.obj;
							Intent intent = new Intent();
							// The app goes in as an object extra, and its resId goes in as a
							// decimal string under "appId".
							intent.putExtra("appInfo", appInfo);
							intent.putExtra("appId", Long.toString(appInfo.resId));
							intent.setClass(getActivity(), AppDetailActivity.class);
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
						super.handleMessage(msg);
					}

				};

			};
		}

	}

	private void loadAppList() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6648, new Class[0], Void.TYPE).isSupported) {
			// Requests with the arguments 1 and 100 and names appListHandler as the reply target;
			// a context given to the constructor is used before the hosting activity.
			AppManager.getInstance().getAppListActivity(context != null ? context : getActivity(), 1, 100, appListHandler);
		}
	}

	void updateAdapter() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6649, new Class[0], Void.TYPE).isSupported) {
			// The first reply creates the adapter and the click listener; later replies only hand
			// the new list to setData, so the listener is installed once.
			if (adapter == null) {
				adapter = new ActivityAdapter(getActivity(), apps);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6652, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
							// Reads the fragment's apps field, so position maps into the list from
							// the latest reply.
							App app = apps.get(position);
							// The result comes back later through appInfoHandler, which opens the
							// detail screen.
							AppManager.getInstance().getAppInfo(getActivity(), app.resId, appInfoHandler);
							adapter.notifyDataSetChanged();
						}
					}
				});
			} else {
				adapter.setData(apps);
			}
		}
	}

	/**
	 * Binds each App to a row showing its description and icon; data is the list passed in by
	 * updateAdapter.
	 */
	class ActivityAdapter extends BaseAdapter {
		public static ChangeQuickRedirect changeQuickRedirect;
		Context context;

		private boolean busy = false;

		private List<App> data;

		public ActivityAdapter(Context context, List<App> data) {
			super();
			this.context = context;
			this.data = data;
		}

		public void setFlagBusy(boolean busy) {
			this.busy = busy;
		}

		public void setData(List<App> data) {
			if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 6653, new Class[]{List.class}, Void.TYPE).isSupported) {
				this.data = data;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6654, new Class[0], Integer.TYPE);
			if (result.isSupported) {
				return (Integer) result.result;
			} else if (data != null) {
				return data.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6655, new Class[]{Integer.TYPE}, Object.class);
			if (result.isSupported) {
				return result.result;
			} else {
				return data.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Row id is just the position; App supplies no stable id here.
			return position;
		}

		class ViewHolder {
			IMSimpleDraweeView iconView;
			TextView descText;

		}

		@Override
		public View getView(int position, View covertView, ViewGroup parent) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), covertView, parent}, this, changeQuickRedirect, false, 6656, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
			if (result.isSupported) {
				return (View) result.result;
			} else {
				App app = data.get(position);
				View view = covertView;
				ViewHolder holder;
				// A new row is inflated only when the ListView offers none to recycle; its views
				// are looked up once and cached in the tag.
				if (view == null) {
					// Inflated without a parent, so the layout parameters on the item layout's
					// root are not applied.
					view = LayoutInflater.from(context).inflate(R.layout.app_activity_list_item, null);
					holder = new ViewHolder();
					initViewHolder(view, holder);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				holder.descText.setText(app.descript);
				// If the icon is empty, the image is cleared, so a recycled row does not keep the
				// previous row's picture.
				if (!TextUtils.isEmpty(app.icon))
					holder.iconView.setImageURI(Uri.parse(app.icon));
				else
					holder.iconView.setImageURI((Uri) null);

				// The row itself does not take focus, leaving focus to the ListView so item clicks
				// reach its click listener.
				view.setFocusable(false);
				return view;
			}
		}

		/**
		 * Fills the holder from the item layout; it must run before getView sets text or image on
		 * the holder.
		 */
		void initViewHolder(View layout, ViewHolder holder) {
			if (!PatchProxy.proxy(new Object[]{layout, holder}, this, changeQuickRedirect, false, 6657, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
				holder.descText = (TextView) layout.findViewById(R.id.textview_app_activity_desc);
				holder.iconView = (IMSimpleDraweeView) layout.findViewById(R.id.imageview_app_activity_icon);
			}
		}
	}
}
