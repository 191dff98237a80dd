/*
 * Keeps a growing list of paged records for a list, fetching one page at a time through
 * NetworkManager and telling registered listeners when a page starts, finishes or fails.
 * Subclasses supply the request command for a page number, and they parse each response into its
 * items and a total page count. request or requestO2 sets isLoading, asks getCmdObject for the
 * command and sends it with a PagerHandler, or with a CachePagerHandler for page 0. The handler
 * callbacks post to uiHandler, where records and totalPage are updated and notifyLoadPageFinished
 * or notifyLoadPageError clears isLoading. Because currentPage, totalPage, records and isLoading
 * are shared by all these paths, a new request is refused until the previous one has reported
 * back.
 */
package com.telmerex.imusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telmerex.imusic.net.handler.CachePriorHandler;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.NetworkUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页组件
 */
@SuppressLint("HandlerLeak")
public abstract class Paginator {
	
	public static final String TAG ="Paginator";
    /**
     * When this is set and PatchProxy.isSupport matches a method's id, each guarded method hands
     * its arguments to PatchProxy.accessDispatchVoid and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Bound to the context's main looper in the constructor. Network results and most listener
	 * notifications are posted through it, so records and totalPage change on the main thread.
	 */
	private Handler uiHandler;
    /**
     * Holds the items of every page loaded so far. It is cleared when a page-0 result arrives and
     * appended to for later pages. The same list object is passed to listeners as results, and it
     * can be the caller's own list given to the constructor.
     */
    public List<Object> records;
	/**
	 * Stored for subclasses; no method in this class reads it.
	 */
	public int pageSize = 20;
	/**
	 * Zero-based index of the last page sent. It is set when the request goes out, not when the
	 * result returns, so it already points at the new page while that page is loading.
	 */
	public int currentPage =0;
	/**
	 * A value of 0 means the page count is unknown, and then request accepts any page. Once a
	 * response sets it through getTotalPage, pages at or beyond totalPage are refused; for
	 * example, totalPage 3 allows pages 0 to 2.
	 */
	public int totalPage = 0;
	public  Context context;
	public ResBase model;

    /**
     * Static, so it is shared by every Paginator in the process. Only the first page-0
     * CmdGetCatalog request in the process gets the loading_cache tag.
     */
    private static boolean isOnce = true;

	/**
	 * Overwritten on each request, so it holds only the most recent page's command.
	 */
	public Object reqObj; // request cmd
	/**
	 * Listeners are notified in the order they were added.
	 */
	private List<OnLoadPageListener> onLoadPageListeners = new ArrayList<OnLoadPageListener>();
	/**
	 * Set when a request is sent and cleared in notifyLoadPageFinished, notifyLoadPageError or
	 * just before the page-0 retry, so at most one page request is in flight at a time.
	 */
	protected boolean isLoading;

	
	/**
	 * A null list is replaced by a new empty one and a non-positive pageSize by 10, so records
	 * starts out non-null. The context must be non-null, because its main looper is read here.
	 */
	public Paginator(final Context context, List<Object> resultList, int pageSize){
		if(resultList == null){
			resultList = new ArrayList<Object>();
		}
		if(pageSize <= 0){
			pageSize= 10;
		}
		this.context = context;
		this.records = resultList;
		this.pageSize = pageSize;
		this.uiHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Puts both page indexes back to 0, so the next request is no longer limited by an old
	 * totalPage. The records are emptied in place, so views holding the same list see it cleared.
	 * isLoading is not touched, so a request already in flight still blocks new ones.
	 */
	public void resetPaginator(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19094, new Class[0], Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19094, new Class[0], Void.TYPE);
             return;
         }
		currentPage = 0;
		totalPage = 0;
		if(records!=null){
			records.clear();
		}
		
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setIsLoading(boolean isLoading){
		this.isLoading = isLoading;
	}
	
	/**
	 * Asks for currentPage + 1. Because currentPage moves as soon as a request is sent, a second
	 * call made before the first one finishes is stopped by the isLoading check in request.
	 */
	public void requestNextPage(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19095, new Class[0], Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19095, new Class[0], Void.TYPE);
        } else {
            request(currentPage+1);
        }
	}
	
	/**
	 * From page 0 this asks for page -1, which request clamps to 0, so the first page is reloaded
	 * through the cache handler.
	 */
	public void requestPreviousPage(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19096, new Class[0], Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19096, new Class[0], Void.TYPE);
        } else {
            request(currentPage - 1);
        }
	}
	
	/**
	 * The guards run in this order: a load in flight drops the call silently, then a page past the
	 * known last page is dropped with a warning. Only after both pass is isLoading set and a
	 * negative page clamped to 0. For example, with totalPage 5, request(5) is abandoned but
	 * request(-1) becomes request(0).
	 */
	public void request(int page){
        if (PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 19097, new Class[]{Integer.TYPE}, Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 19097, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            if(isLoading){
                return;
            }
            if(totalPage > 0 && page > (totalPage-1)){
                Log.w(TAG,"all data has fetched,the request page more than the total page,the request will be abandoned");
                return;
            }
            isLoading = true;
            if(page < 0){
                page = 0;
            }
            // Listeners are told of the start before the command is built, so they see a start
            // even when getCmdObject fails and an error follows right after.
            notifyOnPageStartRequest();
            reqObj = getCmdObject(page);
            // A null command ends the attempt through notifyLoadPageError, which clears isLoading
            // so later requests aren't blocked. currentPage keeps its old value in this case.
            if(reqObj == null){
                Log.e(TAG,"can't send request for page data, the request cmd object is null",new NullPointerException());
                notifyLoadPageError(null, null, "the request cmd object is null");
                return;
            }
            // Page 0 uses CachePagerHandler, which runs the loading_cache follow-up and resets
            // currentPage on its result. Other pages use PagerHandler.
            if(page == 0){
                // Only the first page-0 catalog command in the process can be tagged, and only
                // when the network is connected. The tag makes CachePagerHandler send another
                // request(0), either after the first result or right after an error.
                if (isOnce && reqObj instanceof CmdGetCatalog) {
                    isOnce = false;
                    if (NetworkUtil.isNetworkConnectivity(context)){
                        ((CmdGetCatalog) reqObj).request.tag = "loading_cache";
                    }
                }
                NetworkManager.getInstance().connector(context,reqObj,new CachePagerHandler(context,page));
            }
            else{
                NetworkManager.getInstance().connector(context,reqObj,new PagerHandler(context,page));
            }
            // Reached only after the command has been handed to the network layer. A rejected
            // request, or one whose command could not be built, leaves currentPage unchanged.
            currentPage = page;
        }
	}
	
	/**
	 * Returns the command for a zero-based page number; returning null aborts the load with an
	 * error to listeners.
	 */
	public abstract Object getCmdObject(int pageNo);
	
	public int getCurrentPage(){
		return currentPage;
	}
	
	
	public boolean isFirstPage(){
		return currentPage == 0;
	}
	
	/**
	 * Returns false while totalPage is still unknown (0). For example, totalPage 3 with
	 * currentPage 2 gives true.
	 */
	public boolean isLastPage(){
		if(totalPage > 0 &&(currentPage+1)>= totalPage){
			return true;
		}
		return false;
	}

    public void requestO2NextPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19098, new Class[0], Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19098, new Class[0], Void.TYPE);
        } else {
            requestO2(this.currentPage + 1);
        }
    }

    public void requestO2PreviousPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19099, new Class[0], Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19099, new Class[0], Void.TYPE);
        } else {
            requestO2(this.currentPage - 1);
        }
    }

    /**
     * Applies the same guards, clamping, tagging and handler choice as request, but sends through
     * connectorO2ting with 0 as its second argument.
     */
    public void requestO2(int page) {
        if (PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 19100, new Class[]{Integer.TYPE}, Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 19100, new Class[]{Integer.TYPE}, Void.TYPE);
             return;
         }
        if (!this.isLoading) {
            if (this.totalPage <= 0 || page <= this.totalPage - 1) {
                this.isLoading = true;
                if (page < 0) {
                    page = 0;
                }
                notifyOnPageStartRequest();
                this.reqObj = getCmdObject(page);
                if (this.reqObj == null) {
                    Log.e(TAG, "can't send request for page data, the request cmd object is null",
                            new NullPointerException());
                    notifyLoadPageError(null, null, "the request cmd object is null");
                    return;
                }
                if (page == 0) {
                    if (isOnce && (reqObj instanceof CmdGetCatalog)) {
                        isOnce = false;
                        if (NetworkUtil.isNetworkConnectivity(context))
                            ((CmdGetCatalog) reqObj).request.tag = "loading_cache";
                    }
                    NetworkManager.getInstance().connectorO2ting(this.context, 0, this.reqObj,
                            new Paginator.CachePagerHandler(this.context, page));
                } else {
                    NetworkManager.getInstance().connectorO2ting(this.context, 0, this.reqObj,
                            new Paginator.PagerHandler(this.context, page));
                }
                this.currentPage = page;
            } else {
                Log.w(TAG,
                        "all data has fetched,the request page more than the total page,the request will be abandoned");
                return;
            }
        }
    }

	/**
	 * Only logs the code and message; it neither clears isLoading nor notifies listeners.
	 */
	public void onError(int code, String msg) {
        if (PatchProxy.isSupport(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 19101, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 19101, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
             return;
        }
		Log.d(TAG, "获取分页数据失败,errorCode:"+code+" errorMsg:"+msg);
	}

	/**
	 * Handles the network result for a page sent with a page number above 0. The page it was built
	 * with decides whether records are replaced or appended.
	 */
	public class PagerHandler extends QuietHandler{

        public static ChangeQuickRedirect changeQuickRedirect;
		
		private int page = 0;
		public PagerHandler(Context context,int page) {
			super(context);
			this.page = page;
		}


		@Override
		public void networkError(final Object ob, final String errorCode, final String errorMsg) {
            if (PatchProxy.isSupport(new Object[]{ob, errorCode, errorMsg}, this, changeQuickRedirect, false, 19114, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                 PatchProxy.accessDispatchVoid(new Object[]{ob, errorCode, errorMsg}, this, changeQuickRedirect, false, 19114, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                 return;
             }
			uiHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19116, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19116, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        notifyLoadPageError(ob, errorCode, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		}
		
		@Override
		public void networkEnd( final Object ob) {
            if (PatchProxy.isSupport(new Object[]{ob}, this, changeQuickRedirect, false, 19113, new Class[]{Object.class}, Void.TYPE)) {
                 PatchProxy.accessDispatchVoid(new Object[]{ob}, this, changeQuickRedirect, false, 19113, new Class[]{Object.class}, Void.TYPE);
                 return;
             }
			Log.d("NetworkHandler","<<< end get page data");
			uiHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19115, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19115, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        // totalPage is read again from every response, so a later page can change
                        // the limit that request checks.
                        totalPage = getTotalPage(ob);
                        // getResponseList must return a non-null list, because the loop below
                        // iterates it directly.
                        List<?> responseList = getResponseList(ob);
                        // A handler for page 0 or below replaces the records; later pages are
                        // appended in arrival order.
                        if (page <= 0) {
                            records.clear();
                        }
                        for (Object item : responseList) {
                            records.add(item);
                        }
                        notifyLoadPageFinished(ob, responseList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		}
	}

	/**
	 * Page-0 counterpart of PagerHandler, built on CachePriorHandler. Besides posting results, it
	 * follows up the loading_cache command: after that command's data arrives it schedules a fresh
	 * request(0), and after its error it retries at once when the network is up.
	 */
	public class CachePagerHandler extends CachePriorHandler {

        public static ChangeQuickRedirect changeQuickRedirect;

		private int page = 0;
		public CachePagerHandler(Context context,int page) {
			super(context);
			this.page = page;
		}
		@Override
		public void didNetworkError(final Object ob, final String errorCode, final String errorMsg) {
            if (PatchProxy.isSupport(new Object[]{ob, errorCode, errorMsg}, this, changeQuickRedirect, false, 19109, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{ob, errorCode, errorMsg}, this, changeQuickRedirect, false, 19109, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                return;
            }
            // For the tagged catalog command with the network connected, the error is not shown.
            // Instead the retry below runs directly, on whatever thread this callback runs on. In
            // every other case the error goes to listeners through the main thread.
            if (ob instanceof CmdGetCatalog){
                if ("loading_cache".equals(((CmdGetCatalog) ob).request.tag)){
                    if (NetworkUtil.isNetworkConnectivity(context)){
                        // isLoading is cleared first, so request sends the retry instead of
                        // returning at once.
                        isLoading = false;
                        Paginator.this.request(0);
                        return;
                    }
                }
            }
			uiHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19112, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19112, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        notifyLoadPageError(ob, errorCode, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
		}

        @Override
        public void didFetchedData(final Object ob, boolean fromCache) {
            if (PatchProxy.isSupport(new Object[]{ob, new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 19108, new Class[]{Object.class, Boolean.TYPE}, Void.TYPE)) {
                 PatchProxy.accessDispatchVoid(new Object[]{ob, new Byte(fromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 19108, new Class[]{Object.class, Boolean.TYPE}, Void.TYPE);
            } else {
                uiHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19110, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19110, new Class[0], Void.TYPE);
                            return;
                        }
                        try {
                            totalPage = getTotalPage(ob);
                            List<?> responseList = getResponseList(ob);
                            // Unlike PagerHandler, a page-0 result here also sets currentPage back
                            // to 0 as well as clearing records.
                            if (page <= 0) {
                                currentPage = 0;
                                records.clear();
                            }
                            records.addAll(responseList);
                            notifyLoadPageFinished(ob, responseList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // For the loading_cache command with the network connected, a second request(0) is
                // scheduled 1.5 seconds later on the current thread's looper. The list first shows
                // this result and is then reloaded. If a load is still marked as running at that
                // moment, request drops the call.
                if (ob instanceof CmdGetCatalog){
                    if ("loading_cache".equals(((CmdGetCatalog) ob).request.tag)){
                        if (NetworkUtil.isNetworkConnectivity(context)) {
                            (new Handler(Looper.myLooper()) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void handleMessage(Message msg) {
                                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 19111, new Class[]{Message.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 19111, new Class[]{Message.class}, Void.TYPE);
                                        return;
                                    }
                                    Paginator.this.request(0);
                                    super.handleMessage(msg);
                                }
                            }).sendEmptyMessageDelayed(0, 1500);
                        }
                    }
                }
            }
        }
	}

	/**
	 * Clears isLoading before calling listeners, so a listener can request the next page from
	 * inside loadOnPageFinished. It is called directly, on the thread it runs on, from the
	 * handlers' main-thread runnables.
	 */
	public void notifyLoadPageFinished(Object responseObj,List<?> resultList){
        if (PatchProxy.isSupport(new Object[]{responseObj, resultList}, this, changeQuickRedirect, false, 19103, new Class[]{Object.class, List.class}, Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[]{responseObj, resultList}, this, changeQuickRedirect, false, 19103, new Class[]{Object.class, List.class}, Void.TYPE);
             return;
        }
		isLoading = false;
		for(OnLoadPageListener onLoadPageListener : onLoadPageListeners){
			onLoadPageListener.loadOnPageFinished(responseObj, records, resultList);
		}
	}
	
	/**
	 * Clears isLoading at once, but delivers to each listener through a separate post. Listeners
	 * therefore run later on the main thread, even when this is called from the main thread.
	 */
	public void notifyLoadPageError(final Object responseObj,final String errorCode,final String msg){
        if (PatchProxy.isSupport(new Object[]{responseObj, errorCode, msg}, this, changeQuickRedirect, false, 19104, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[]{responseObj, errorCode, msg}, this, changeQuickRedirect, false, 19104, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
             return;
        }
		isLoading = false;
		for(final OnLoadPageListener listener : onLoadPageListeners){
			if(uiHandler!=null){
				uiHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19106, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19106, new Class[0], Void.TYPE);
                            return;
                        }
                        listener.loadOnPageError(responseObj, errorCode, msg);
                    }
                });
			}
		}
	}
	
	/**
	 * Posts onPageStartRequest for each listener instead of calling it directly, so on the main
	 * thread it runs only after request has returned.
	 */
	public void notifyOnPageStartRequest(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19105, new Class[0], Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19105, new Class[0], Void.TYPE);
             return;
        }
		for(final OnLoadPageListener listener : onLoadPageListeners){
			if(uiHandler!=null){
				uiHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19107, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19107, new Class[0], Void.TYPE);
                            return;
                        }
                        listener.onPageStartRequest();
                    }
                });
			}
		}
	}


	/**
	 * In loadOnPageFinished, results is the paginator's own records list with all pages loaded so
	 * far, and resultList holds only the items of the page just loaded.
	 */
	public static interface OnLoadPageListener {
		
		public void loadOnPageFinished(Object resoponseObj,List<Object> results, List<?> resultList);
		
		public void loadOnPageError(Object responseObj,String code, String message);
		
		public void onPageStartRequest();
	}
	
	/**
	 * A listener already in the list (by equals) is not added again, so it is not called twice for
	 * one event.
	 */
	public void addOnLoadPageListener(OnLoadPageListener onLoadPageListener){
        if (PatchProxy.isSupport(new Object[]{onLoadPageListener}, this, changeQuickRedirect, false, 19102, new Class[]{OnLoadPageListener.class}, Void.TYPE)) {
             PatchProxy.accessDispatchVoid(new Object[]{onLoadPageListener}, this, changeQuickRedirect, false, 19102, new Class[]{OnLoadPageListener.class}, Void.TYPE);
             return;
        }
		if(!onLoadPageListeners.contains(onLoadPageListener)){
			onLoadPageListeners.add(onLoadPageListener);
		}
	}
	
	/**
	 * Extracts one page's items from a response. The caller iterates or adds the result directly,
	 * so it must not be null.
	 */
	public abstract List<?> getResponseList(Object reponseObj);
	
	/**
	 * Reads the total page count from each response; a value of 0 or less leaves request without
	 * an upper bound.
	 */
	public abstract int getTotalPage(Object responseObj);
}
