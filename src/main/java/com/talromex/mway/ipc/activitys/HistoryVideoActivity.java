/*
 * Shows the current user's recorded videotapes as a list that can be narrowed by camera and by a
 * start and end time, and lets a long-pressed row be deleted from cloud storage. onCreate reads
 * the intent extras, builds the header and list, registers videotapeCallback with
 * VideotapeDispatcher and calls loadDB. loadDB queues on the main-thread handler a progress
 * dialog, a first fill from VideotapeCache and then the START_DOWNLOAD_THREAD syncs. Sync
 * callbacks post back to the handler and refill the rows through filterVideotapes or
 * setOldVideotapes, which both pass tapes through filterByLimits, the sort and a by-name
 * de-duplication into showVideotapes, the list the adapter shows. Deletes run on a
 * deleteCloudVideo thread that reports back with DELETE_CLOUD_SUCCESS or DELETE_CLOUD_FAILED, and
 * onDestroy unregisters the callback and stops the three task runners.
 */
package com.talromex.mway.ipc.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.adapter.HistoryVideoListAdapter;
import com.talromex.mway.ipc.adapter.VideotapeListAdapter;
import com.talromex.mway.ipc.callback.VideotapeListener;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.cloudstorage.ObjectStorageClient;
import com.talromex.mway.ipc.dm.ConnectionFactory;
import com.talromex.mway.ipc.dm.DMManager;
import com.talromex.mway.ipc.dm.DebugTaskRunner;
import com.talromex.mway.ipc.dm.TaskRunner;
import com.talromex.mway.ipc.dm.TaskRunnerThread;
import com.talromex.mway.ipc.dm.VideotapeCache;
import com.talromex.mway.ipc.events.VideotapeDispatcher;
import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.store.VideotapeDao;
import com.talromex.mway.ipc.utils.CaseInsensitiveUtil;
import com.talromex.mway.ipc.utils.Logger2;
import com.talromex.mway.ipc.utils.LogUtil;
import com.talromex.mway.ipc.utils.NetworkUtils;
import com.talromex.mway.ipc.utils.RecordFileComparator;
import com.talromex.mway.ipc.utils.RecordPathUtil;
import com.talromex.mway.ipc.views.ListViewLoadMore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * onClick dispatches on view id for the header and toolbar views, and the load-more interface's
 * onLoad reruns the thumbnail sync.
 */
public class HistoryVideoActivity extends BaseActivity implements View.OnClickListener,
        ListViewLoadMore.IsLoadingListener {
    /**
     * Sent by deleteCloudVideo, with the tape as msg.obj, when the cloud delete returns no result
     * or a type outside 200 to 299.
     */
    private final static int        DELETE_CLOUD_FAILED  = 0x08;
    /**
     * Row picked by the last long press; the delete confirmation button reads it when clicked, not
     * when the dialog opens.
     */
    Videotape                       selectedVideotape;
    /**
     * The same list instance is handed to every HistoryVideoListAdapter created here, so
     * setVideotapes, setOldVideotapes and the delete handler change the rows by editing it in
     * place.
     */
    ArrayList<Videotape>            showVideotapes       = new ArrayList<Videotape>();
    /**
     * Handled by starting the cache syncs; loadDB sends it once, after the first fill from cache
     * has been queued.
     */
    private static final int        START_DOWNLOAD_THREAD = 0x05;
    private static final int        STATE_DEFAULT        = 0;
    private static final int        STATE_FILTER         = STATE_DEFAULT + 2;
    private static final int        STATE_EDITING_DOWNLOADED = STATE_DEFAULT + 3;
    /**
     * Both filterVideotapes overloads switch on this value; being final it stays STATE_DEFAULT.
     */
    private final int               controlState         = STATE_DEFAULT;
    /**
     * Name from the intent; when it is empty and a camera ID arrived, onCreate sets it to that ID.
     */
    private String                  search_keyword       = null;
    private static final int        DELETE_CLOUD_SUCCESS = 0x09;
    public static String Key_maker = "";
    /**
     * Set by onPause and by a confirmed delete; the next onResume clears it and reloads the list
     * after a short wait.
     */
    public boolean isPlayCallBack = false;
    /**
     * Set when the full sync ends, so a later end-of-today callback does not replace the full list
     * with only today's tapes; onCreate resets it.
     */
    boolean fullSyncCameFirst = false;
    private String msisdn;             //相机ID
    /**
     * Prefix for the one-day page sync; it is encoded in place by toUtf8String just before
     * syncPage, so after that it holds the encoded form.
     */
    String prefixName;
    /**
     * Today as an eight-digit year-month-day integer from getDate, passed to syncPage.
     */
    int date;
    /**
     * Loaded from DMManager on the first use of the camera picker and reused after that.
     */
    List<Camera2> cameras = null;
    /**
     * Tapes with a confirmed delete. The failure message removes its tape; onResume drops every
     * listed tape from the reloaded list and then empties this list.
     */
    final ArrayList<Videotape>    deletingVideotapes = new ArrayList<Videotape>();
    private final ArrayList<Videotape> allVideotapesOne = new ArrayList<Videotape>();
    private       ArrayList<Videotape> allVideotapesforshow = new ArrayList<Videotape>();
    private final ArrayList<Videotape> allofVideotapes = new ArrayList<Videotape>();
    private final ArrayList<Videotape> Videotapesfordb= new ArrayList<Videotape>();
    ArrayList splitlist = new ArrayList();
    TextView tv_history_video_camera_name;
    TextView tv_history_video_search_tiem_start;
    TextView tv_history_video_search_tiem_end;
    private ImageView homeKey;
    private ImageButton buttonBack;

    ListView lv_history_video;
    private View layout_networkError;
    HistoryVideoListAdapter historyVideoAdapter;
    ProgressDialog dialog;
    String mComeIn;

    /**
     * Localized no-limit text, which is also the sentinel value of the three filter strings:
     * filterByLimits and the search button compare them against it with equals. onCreate sets it
     * while it is still null.
     */
    String  noLimit            = null;
    String  filterStartTime    = null;
    String  filterEndTime      = null;
    String  filterCameraName   = null;
    String filterNumber;
    /**
     * True while no particular camera is picked; filterByLimits combines it with the filter
     * strings to choose a branch.
     */
    protected boolean isFirstPos = true;

    // 处理异步消息
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built on the main thread along with the activity, so every message
            // and runnable below runs on the UI thread in the order it was queued.
            switch (msg.what) {
            // Queues the syncs in order: today's page first when no mComeIn extra is set, then the
            // thumbnail sync, then the old-store sync. Each loader only posts a runnable, so the
            // syncs run later on this thread in that order.
            case START_DOWNLOAD_THREAD:
                if (TextUtils.isEmpty(mComeIn)){
               	 //下载今天的视频信息
               	 loadMoreHistoryVideoPrefixAndDate();
                }
                //下载全部的视频信息
                loadMoreHistoryVideo();
                // An empty store address in the DM config also starts the old-store sync.
                String osapAdress = SysApi.getDMConfig("./HuaweiExt/OpenApi/StoreAddressParam");
                if (TextUtils.isEmpty(osapAdress)) {
                    loadMoreHistoryVideoFromOldUds();
                }
                break;
            // The tape leaves deletingVideotapes, so a later onResume reload keeps it in the list.
            case DELETE_CLOUD_FAILED:
          	  dissmissDialog();
          	  deletingVideotapes.remove(msg.obj);
          	  Toast.makeText(context, 
        			R.string.activity_history_video_delete_failed, 
        			Toast.LENGTH_SHORT).show();
				break;
            case DELETE_CLOUD_SUCCESS:
            	// The dialog and the row stay for 3 s before the row is removed. The row removed
            	// is the tape whose delete sent this message.
            	final Videotape deletedVideotape = (Videotape) msg.obj;
            	// deletingVideotapes still holds the tape, so an onResume reload also leaves it
            	// out.
            	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dissmissDialog();
						// Skips the update once onDestroy has nulled the adapter.
						if (historyVideoAdapter == null)
							return;
						showVideotapes.remove(deletedVideotape);
	            		historyVideoAdapter.updateList(showVideotapes);
			  	    	Toast.makeText(context, 
			  		            R.string.activity_history_video_delete_succeed, 
			  		            Toast.LENGTH_SHORT).show();
					}
				}, 3000);
				break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Builds the list with a header row that holds the camera name, the two time fields and the
     * network error block. It must run after mComeIn is read, because it sets button visibility
     * and the picker state from it.
     */
    private void findViews() {
    	    
        lv_history_video = (ListView) findViewById(R.id.lv_history_video);
        homeKey= (ImageView)findViewById(R.id.img_Home);
        buttonBack = (ImageButton) findViewById(R.id.button_back);
        // Shown by the ListView in place of the list while the adapter has no rows.
        View emptyView = findViewById(R.id.layout_loading);
        //listview 加头部
        View headerView = getLayoutInflater().inflate(R.layout.header_history_video, null);
        
        layout_networkError = headerView.findViewById(R.id.layout_networkError);
        tv_history_video_camera_name = (TextView) headerView.findViewById(R.id.tv_history_video_camera_name);
        tv_history_video_search_tiem_start = (TextView) headerView.findViewById(R.id.tv_history_video_search_tiem_start);
        tv_history_video_search_tiem_end = (TextView) headerView.findViewById(R.id.tv_history_video_search_tiem_end);
        // The adapter also gets the handler, so it can post to the same message queue.
        historyVideoAdapter = new HistoryVideoListAdapter(
        		context, showVideotapes, handler);
        lv_history_video.addHeaderView(headerView);
        lv_history_video.setAdapter(historyVideoAdapter);
        lv_history_video.setEmptyView(emptyView);
        // Only logs when scrolling stops on the last row; no loading starts here.
        lv_history_video.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					 int vipos = view.getLastVisiblePosition();
		             int count = view.getCount();
		               if(vipos == count -1){
		                  Log.e("------------------------>", "listview滑动到底部");
		               }
				  }
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});

        
        // Network state is checked once, when the views are built.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            layout_networkError.setVisibility(View.VISIBLE);
        } else {
            layout_networkError.setVisibility(View.GONE);
        }
        // Both branches show the back button and hide the home key.
        if (!TextUtils.isEmpty(mComeIn)) {
             buttonBack.setVisibility(View.VISIBLE);
             homeKey.setVisibility(View.GONE);
        } else {
             buttonBack.setVisibility(View.VISIBLE);
             homeKey.setVisibility(View.GONE);
        }    	
    	
        // Only a null extra disables the camera picker; an empty string leaves it enabled, unlike
        // the isEmpty check above.
        if(null == mComeIn){
        	findViewById(R.id.layout_select_camera).setEnabled(false);
        }
    }

    /**
     * Queues the first load: the progress dialog, a 60 s timeout for it, a fill from cache and
     * then START_DOWNLOAD_THREAD. The thread only posts to the handler, and the queue keeps that
     * order, so the dialog is up before the fill and the cached list shows before any sync starts.
     */
    private void loadDB(){
    	
    	 new Thread() {
             @Override
             public void run() {	

            	 handler.post(new Runnable() {
					
					@Override
					public void run() {
						dialog = ProgressDialog.show(context, getString(R.string.str_Activity_loading),
					                getString(R.string.str_Activity_loading));
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						
					}
				});
            	 // If the dialog is still showing after 60 s, it is dismissed with a timeout toast
            	 // and the list is left as it is.
            	 handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (dialog != null && dialog.isShowing()){
		    			      dialog.dismiss();
		    			      Toast.makeText(context, R.string.reason_timeout, Toast.LENGTH_SHORT).show();
		    			      
		            		}
						}
				}, 60000); //超过1分钟 未返回，就认定 已经返回了
            	 
                 Thread thread = Thread.currentThread();
				Log.e("---loadDB---->","currentThread:"+thread.getName()+"--State:"+thread.getState());
                 
            	 handler.post(new Runnable() {
					
					@Override
					public void run() {

				        filterVideotapes();
						
					}
				});
						
                 
                 // A plain message rather than a runnable, but it still lands in the queue behind
                 // the posts above.
                 handler.sendEmptyMessage(START_DOWNLOAD_THREAD);
                 
                 
             }
         }.start();
    	
    }

    /**
     * Logs the TaskRunner state and posts the thumbnail sync for the current user. The
     * START_DOWNLOAD_THREAD message and onLoad both call it.
     */
    final void loadMoreHistoryVideo() {
        Log.e("---loadMoreHistoryVideo()---->", "进入下载全部的");
        if (TaskRunner.getInstance().isStopped()){
        	 Log.e("---Queue.isStop---->", "stop = true");
         } else {
        	 Log.e("---Queue.isStop---->", "stop = false");
         }


    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				VideotapeCache.getInstance(context).syncThumbnails(LoginApi.getCurUserName());
				
			}
		});
    	
  	
    }
    
    /**
     * Same pattern for the older store: logs the TaskRunnerThread state and posts syncVideotapes
     * for the current user. Besides START_DOWNLOAD_THREAD, onVideotapeSynchronizeEnd calls it for
     * two country codes.
     */
    final void loadMoreHistoryVideoFromOldUds() {
        Log.e("---loadMoreHistoryVideoFromOldUds---->", "进入下载旧UDS全部的");
        if (TaskRunnerThread.getInstance().isStopped()){
        	 Log.e("---Queue.isStop---->", "stop = true");
         } else {
        	 Log.e("---Queue.isStop---->", "stop = false");
         }


    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				VideotapeCache.getInstance(context).syncVideotapes(LoginApi.getCurUserName());
				
			}
		});
    	
  	
    }    
    
    
    /**
     * Posts the one-day page sync for the intent's prefix and today's date.
     */
    final void loadMoreHistoryVideoPrefixAndDate() {
        Log.e("---loadMoreHistoryVideo()---->", "进入下载今天的");

    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				// Overwrites the field with its encoded form; a null or empty prefix becomes null
				// before syncPage.
				prefixName = toUtf8String(prefixName);
				
				 VideotapeCache.getInstance(context).syncPage(prefixName,date);
				
			}
		});
    	
  	
    }

    /**
     * Registered in onCreate and removed in onDestroy. Each callback that touches views or lists
     * posts its work to the handler, so that work runs on the main thread whatever thread the
     * callback arrives on.
     */
    private final VideotapeListener videotapeCallback = new VideotapeListener() {
        
    	@Override
    	public void onLoadVideotapeData(final Videotape videotapeToLoad, final byte[] data,
                final int offset, final int size, long offsetFile, long sizeFile, final long sizeFileReady) {
    		// Every progress call bumps the counter, and a posted update runs only if no newer
    		// call came after it, so a burst redraws once with the latest byte count. Example:
    		// calls numbered 5, 6 and 7 arrive before the queue runs, and only the runnable
    		// holding 7 updates the row.
    		final long threadId = ++setTextThreadId;
    		handler.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				if(threadId != setTextThreadId)
    					return;
    				if (historyVideoAdapter != null) {
						historyVideoAdapter.setProgressAndDetailText(lv_history_video, videotapeToLoad, sizeFileReady);
    				}
    			}
    		});
    	}
            
        @Override
        public void onLoadVideotapeDataBegin(String device_id, String videotape) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                	// Redraws every row so the state after the begin event shows.
                	historyVideoAdapter.notifyDataSetChanged();
                    if (historyVideoAdapter.getCount() > 0) {
                        
                    }
                }
            });
        }
        
        // Read and written only by onLoadVideotapeData and the runnables it posts.
        long setTextThreadId = 0;
        
        @Override
        public void onLoadVideotapeDataCanceled(String device_id, String videotape) {
        handler.post(new Runnable() {
                
                @Override
                public void run() {
                    historyVideoAdapter.notifyDataSetChanged();
                    if (historyVideoAdapter.getCount() > 0) {
                        
                    }
                }
            });
        }
        
        @Override
        public void onLoadVideotapeDataEnd(String device_id, String videotape) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    historyVideoAdapter.notifyDataSetChanged();
                    if (historyVideoAdapter.getCount() > 0) {
                        
                    }

                }
            });
        }
        
        @Override
        public void onLoadVideotapeDataError(String device_id, String videotape) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    historyVideoAdapter.notifyDataSetChanged();
                    if (historyVideoAdapter.getCount() > 0) {
                        
                    }
                }
            });
        }
        
        @Override
        public void onVideotapeDeleted(Videotape videotape) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                	filterVideotapes();
                    
                }
            });
        }
        
        @Override
        public void onVideotapeFileDeleted() {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
	  			    filterVideotapes();
                  }
              });
        }
        
        @Override
        public void onVideotapeSynchronizeBegin() {
        
        }
        
        @Override
        public void onVideotapeSynchronizeEnd() {
        	// Set on the calling thread before the post, so an end-of-today callback that arrives
        	// afterwards already sees it.
        	fullSyncCameFirst = true;
        

        	Log.e("---onVideotapeSynchronizeEnd()---->", "加载全部后回调");
        	
        handler.post(new Runnable() {
                
                @Override
                public void run() {
                	 // Dismisses the load dialog; the clock-skew toast shows only when a dialog
                	 // was still up.
                	 if (dialog != null && dialog.isShowing()){
    	    			      dialog.dismiss();
                         if (ObjectStorageClient.clockSkewed){
                   		 Toast.makeText(context, R.string.activity_rcs_login_failed_unknown, 
                        		  Toast.LENGTH_SHORT).show();
                         }
             		}
        	
        			// Refills from cache whether or not a dialog was showing.
        			filterVideotapes();
        			
        			// For these two country codes the old-store sync starts again here, even if
        			// START_DOWNLOAD_THREAD already started one.
        			if(FeatureFlags.getCountryCode().equals("huawei_lab") 
        			        || FeatureFlags.getCountryCode().equals("hubei_mobile")) {
                    	loadMoreHistoryVideoFromOldUds();
                    }
        		}
        	});
        }
        
        @Override
        public void onVideotapeSynchronizeEndFromOld() {
            
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    Log.e("---onVideotapeSynchronizeEndFromOld()---->", "加载旧UDS后回调");
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                     }
                    // Merges the old-store tapes into the rows already shown rather than replacing
                    // them.
                    setOldVideotapes();
                }
            });
        }
        
        @Override
        public void onVideotapeSynchronizeEndTagOne() {

    		Log.e("---onVideotapeSynchronizeEndTagOne()---->", "加载当天后回调");
    		
            // Today's tapes are shown only while the full sync has not ended.
            if(fullSyncCameFirst){
            	Log.e("---onVideotapeSynchronizeEndTagOne()---->", "加载 全部的回调先回来，今天的不显示");
            }
            else
            {
                ArrayList<Videotape> allVideotapes = VideotapeCache.getInstance(context).
    	 				 filterVideotapesByDate(
    		 		 		LoginApi.getCurUserName(), RecordPathUtil.getTodayDate()); 
                Log.e("---SynchronizeEndTagOne---->", "今天的："+"allVideotapes:"+allVideotapes.size());
               // Twenty or more tapes today dismiss the dialog and show only today's list. With
               // fewer, such as 12, nothing changes and the dialog stays up for a later callback
               // or the timeout.
               if(allVideotapes.size()>=20){
            	   Log.e("---SynchronizeEndTagOne---->", "今天的视频大于20条,allVideotapes:"+allVideotapes.size());

            	   handler.post(new Runnable() {
                       
                       @Override
                       public void run() {
                    	   if (dialog != null && dialog.isShowing()){
           	    			      dialog.dismiss();
                       
			   	    			 if (ObjectStorageClient.clockSkewed){
			                		 Toast.makeText(context, R.string.activity_rcs_login_failed_unknown, 
			                         		  Toast.LENGTH_SHORT).show();
			                  }
			                  	}
                    	   // The date overload reads the cache by date, so only today's tapes
                    	   // reach setVideotapes.
                    	   filterVideotapes(RecordPathUtil.getTodayDate());
           			}
               	});
            	   
               } 
            }
            
       }

        @Override
        public void onVideotapeSynchronizeEndTagTwo() {
        	 Log.e("---onVideotapeSynchronizeEndTagTwo()---->", "加载前一天后回调");
        }
        
        @Override
        public void onVideotapeUpdated() {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    
                }
            });
        }
        
        @Override
        public void onVideotapesDeleteBegin() {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    
                }
            });
        }
        
        @Override
        public void onVideotapesDeleteCanceled() {

            
        }
        
        @Override
        public void onVideotapesDeleteEnd(final boolean all_deleted) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                }
            });
        }
        
        @Override
        public void onVideotapesThumbnailSynchronizeBegin() {
            
        }
        
        @Override
        public void onVideotapesThumbnailSynchronizeEnd() {

            
        }
        
        @Override
        public void onVideotapesThumbnailUpdated() {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    // Guarded because onDestroy nulls the adapter.
                    if (historyVideoAdapter != null){
                    	historyVideoAdapter.notifyDataSetChanged();
                    }
                }
            });
			
		}
    };
    
    /**
     * Keeps each tape whose name, or else its display time from VideotapeListAdapter, contains the
     * keyword as a case-insensitive subsequence; a tape matching both is added once. It loops over
     * a copy and returns a new list, so the input list is not changed.
     */
    public static ArrayList<Videotape> search(ArrayList<Videotape> videotapes, String keyword) {
        ArrayList<Videotape> videotapesFiltered = new ArrayList<Videotape>();
        ArrayList<Videotape> videotapesCopy = new ArrayList<Videotape>();
        videotapesCopy.addAll(videotapes);
        for (Videotape videotape : videotapesCopy) {
            String videotapeName = videotape.getVideotapeName();
            String videotapeDate = VideotapeListAdapter.getVideotapeTime(videotape);
            if (CaseInsensitiveUtil.containsSubsequence(videotapeName, keyword)) {
                videotapesFiltered.add(videotape);
            } else if (CaseInsensitiveUtil.containsSubsequence(videotapeDate, keyword)) {
                videotapesFiltered.add(videotape);
            }
        }
        return videotapesFiltered;
    }

    /**
     * Does nothing when there is no dialog or it is already hidden.
     */
    final void dissmissDialog(){
    	  if (dialog != null && dialog.isShowing()){
			      dialog.dismiss();
          	}
    }
    
    /**
     * Replaces the dialog field, so the dismiss checks elsewhere act on the newest dialog.
     */
    final void showDialog(){
		    dialog = ProgressDialog.show(context, getString(R.string.str_Activity_loading),
		                getString(R.string.str_Activity_loading));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Only the retry button in the network error block is wired in code.
     */
    private void setListeners() {

        layout_networkError.findViewById(R.id.retrybtn).setOnClickListener(
                this);
    }
    
    /**
     * Reads the older store's tapes from VideotapeDao, applies filterByLimits and the sort, then
     * appends each tape whose name is not already in showVideotapes. Matching is by name only, and
     * the new tapes go after the current rows, so the merged list is not sorted again as a whole.
     * An empty query leaves the rows unchanged.
     */
    final void setOldVideotapes() {
        
        ArrayList<Videotape> allVideotapes = VideotapeDao.getInstance(context).
			  queryOldVideotapes(LoginApi.getCurUserName());

        Log.e("\\\\-setOldVideotapes--/////", "从数据库获取旧UDS数据，videotapes.size:" + allVideotapes.size());
        if (allVideotapes.size() != 0) {
            ArrayList<Videotape> allVideotapes_filter = filterByLimits(allVideotapes);
            Log.e("\\\\-setOldVideotapes--/////", "从数据库获取旧UDS数据,过滤后的，videotapes.size:" + allVideotapes_filter.size());
            Collections.sort(allVideotapes_filter, new RecordFileComparator());
            
			boolean isExist = false;
			for(int i=0;i<allVideotapes_filter.size();i++){
			    isExist = false;
				// A linear scan of the shown rows for each candidate, so the cost grows with rows
				// times candidates.
				for(int j=0;j<showVideotapes.size();j++){
					
					if(showVideotapes.get(j).getVideotapeName().equals(allVideotapes_filter.get(i).getVideotapeName())){
						isExist = true;
						break;
					}
					
				}
				if(!isExist)
					showVideotapes.add(allVideotapes_filter.get(i));
				
			  
			}
			

			historyVideoAdapter.notifyDataSetChanged();
			
			if (historyVideoAdapter.getCount() > 0) {
			    
			}
        }
    }
    
    /**
     * Rebuilds the rows from scratch. It filters, sorts and clears showVideotapes, then copies
     * tapes in and skips any whose name has already appeared, so after sorting the first tape with
     * a given name wins. Example: names A, B, A after the sort give rows A, B. It touches views,
     * so it must run on the main thread.
     */
    final void setVideotapes(ArrayList<Videotape> allVideotapes) {
    
        // filterByLimits returns a new list, so the sort below never reorders the caller's list.
        allVideotapes = filterByLimits(allVideotapes);
        Collections.sort(allVideotapes, new RecordFileComparator());
        showVideotapes.clear();
		boolean isExist = false;
        for(int i=0;i<allVideotapes.size();i++){
        	 // With no rows yet, the first tape is added without a scan.
        	 if(showVideotapes.size()!=0){
        		 isExist = false;
        		 for(int j=0;j<showVideotapes.size();j++){
        			 
        				if(showVideotapes.get(j).getVideotapeName().equals(allVideotapes.get(i).getVideotapeName())){
        					isExist = true;
        					break;
        				}
        				
        			}
        			if(!isExist)
        				showVideotapes.add(allVideotapes.get(i));
	
        	 }
        	 else {
        		 showVideotapes.add(allVideotapes.get(i));
        	 }
        }
        
        // Each call replaces the adapter with a fresh one over the same showVideotapes list.
        historyVideoAdapter = new HistoryVideoListAdapter(context, showVideotapes, handler);
        lv_history_video.setAdapter(historyVideoAdapter);
        historyVideoAdapter.notifyDataSetChanged();
        
        if (historyVideoAdapter.getCount() > 0) {
            
        }

           
    }
    
    /**
     * Generation counter shared by both filterVideotapes overloads; a worker's result is applied
     * only if no later filter started in the meantime.
     */
    int filterThreadId = 0;
    /**
     * Refills the rows from every cached tape of the current user. An empty cache returns before
     * setVideotapes, so the rows already shown stay.
     */
    final void filterVideotapes() {
    	
        
            ArrayList<Videotape> allVideotapes = VideotapeCache.getInstance(context).getVideotapesByKey(LoginApi.getCurUserName());
            
            if (allVideotapes.size() == 0){
            	Log.e("====全部显示的数据========>", "全部数据为0，不往下执行程序");
            } else {
                	Log.e("---全部显示的数据---->", "filterVideotapes---allVideotapes："+allVideotapes.size());
                	
            	 final ArrayList<Videotape> result = new ArrayList<Videotape>();
            	// In STATE_DEFAULT the whole cache list goes to setVideotapes on this thread and
            	// the method returns.
            	switch(controlState) {
	            	case STATE_EDITING_DOWNLOADED:
	            		break;
	            	case STATE_FILTER:
	            		break;
	            	case STATE_DEFAULT:
	            		// no keyword filter is applied here
	                    if(TextUtils.isEmpty("")){
	                    	result.addAll(allVideotapes);
	                    	setVideotapes(result);
	                    	return;
	                    } 
	                    break;
	                // Any other state passes an empty list to setVideotapes, which clears the
	                // rows.
	                default:
	                	setVideotapes(result);
	                	return;
            	}
            	
            	
            	// Takes a new generation before the worker starts, so any earlier worker's result
            	// is dropped.
            	final int threadId = ++filterThreadId;
            	final ArrayList<Videotape> allVideotapes_final = allVideotapes;

                new java.lang.Thread() {
                    public void run() {
                        String searchKey = noLimit;
                        ArrayList<Videotape> result_thread = null;
            	
	                    // With no key only filterDownloaded applies; otherwise search runs first
	                    // and its matches then go through filterDownloaded.
	                    if(TextUtils.isEmpty(searchKey)){
		                    result_thread = filterDownloaded(allVideotapes_final);

	                    } else {
	                    	
	                        ArrayList<Videotape> result_filterdownload = search(allVideotapes_final, searchKey);
		                    result_thread = filterDownloaded(result_filterdownload);
	
	                    }
	                    result.addAll(result_thread);	                    
	                    // Checked once before posting, and again on the main thread, because
	                    // another filter may start while the post waits in the queue.
	                    if (threadId != filterThreadId)
	                        return;
	                
	                    handler.post(new Runnable() {
	                        @Override
	                        public void run() {
	                            if (threadId != filterThreadId)
	                                return;
	                            setVideotapes(result);
	                        }
	                    });
	                }
	            }.start();
            } 
      
    }

    int searchThreadId = 0;
    
    /**
     * Same flow as filterVideotapes, but it reads only the tapes cached for the given date; an
     * empty result changes nothing.
     */
    final void filterVideotapes(final String lastModifiedDate) {
        
    	ArrayList<Videotape> allVideotapes = VideotapeCache.getInstance(context). 
		 filterVideotapesByDate(
		 		LoginApi.getCurUserName(),lastModifiedDate);
        
        if (allVideotapes.size() != 0) {
                	Log.e("---今天显示的数据---->", "filterVideotapesbydate---allVideotapes："+allVideotapes.size());
                	
        	 final ArrayList<Videotape> result = new ArrayList<Videotape>();
        	switch(controlState) {
            	case STATE_EDITING_DOWNLOADED:
            		break;
            	case STATE_FILTER:
            		break;
            	case STATE_DEFAULT:
            		// no keyword filter is applied here
                    if(TextUtils.isEmpty("")){
                    	result.addAll(allVideotapes);
                    	setVideotapes(result);
                    	return;
                    } 
                    break;
                default:
                	setVideotapes(result);
	                return;
        	}
        	
        	
        	// Shares filterThreadId with the overload above, so the newest filter of either kind
        	// wins.
        	final int threadId = ++filterThreadId;
        	final ArrayList<Videotape> allVideotapes_final = allVideotapes;

            new java.lang.Thread() {
                public void run() {
                    String searchKey = noLimit;
                    ArrayList<Videotape> result_thread = null;
        	
                    if(TextUtils.isEmpty(searchKey)){
	                    result_thread = filterDownloaded(allVideotapes_final);

                    } else {
                    	
                        ArrayList<Videotape> result_filterdownload = search(allVideotapes_final, searchKey);
	                    result_thread = filterDownloaded(result_filterdownload);

                    }
                    result.addAll(result_thread);	                    
                    if (threadId != filterThreadId)
                        return;
                
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (threadId != filterThreadId)
                                return;
                            setVideotapes(result);
                        }
                    });
                }
            }.start();
        } 
  
    }    
    
    /**
     * Returns a new list, in the input's order, of the tapes whose local status from
     * VideotapeCache is one of the two kept values.
     */
    public static ArrayList<Videotape> filterDownloaded(ArrayList<Videotape> allVideotapes) {
    	ArrayList<Videotape> allVideotapes_downloaded = new ArrayList<Videotape>();
        for (Videotape videotape : allVideotapes) {
            int r = VideotapeCache.getLocalStatus(videotape);
            // local statuses 1 and 2 are kept
            switch (r) {
            case 1:
            case 2:
                allVideotapes_downloaded.add(videotape);
                continue;
            default:
                continue;
            }
        }
        return allVideotapes_downloaded;
    }

	/**
	 * Load-more callback; it reruns the thumbnail sync for the current user.
	 */
	@Override
	public void onLoad() {
		loadMoreHistoryVideo();
	}
    /**
     * The order of steps matters: mComeIn is read before findViews because findViews uses it, the
     * header views exist before their text is set, and the callback is registered before loadDB so
     * that no sync callback that loadDB sets off is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_video);
        mComeIn = getIntent().getStringExtra("mComeIn");

        findViews();
        search_keyword = getIntent().getStringExtra("search_keyword");
        //相机ID
        msisdn = getIntent().getStringExtra("MyCameraListActivity.msisdn");
        prefixName = getIntent().getStringExtra("prefixName");
        date = getDate();
        // The three filters start at no limit, so filterByLimits at first returns every tape
        // unless an intent name sets filterCameraName below.
        if(null == noLimit){
            noLimit = getString(R.string.no_limit);
            if (null == filterStartTime) {
                filterStartTime = noLimit; //全部日期。
            }
            if (null == filterEndTime) {
                filterEndTime = noLimit; //全部日期。
            }
            if (null == filterCameraName) {
                filterCameraName = noLimit;
            }
            
        }
        //判断 相机的名字是否为空，不为空说明，是由于相机名字进来的，直接显示相机的名字就可以了。
        if (!TextUtils.isEmpty(search_keyword)){
        	tv_history_video_camera_name.setText(search_keyword);
        	// isFirstPos stays true, so filterByLimits takes its last branch and matches on
        	// this name or on filterNumber.
        	filterCameraName = search_keyword;
        	filterNumber = msisdn;
        } else if (null != msisdn){
             
        	// A camera ID alone only changes the label and search_keyword; the filters stay at no
        	// limit, so every tape is shown.
        	search_keyword = msisdn;
        	tv_history_video_camera_name.setText(msisdn);
        	
        }
        
        // All three runners are told to wait for completion here; onDestroy releases and stops
        // them.
        TaskRunner.getInstance().setWaitForCompletion(true);
        DebugTaskRunner.getInstance().setWaitForCompletion(true);
        TaskRunnerThread.getInstance().setWaitForCompletion(true);
        VideotapeDispatcher.addListener(videotapeCallback);
        // Cleared before loadDB, so today's callback can show its list until a full sync ends.
        fullSyncCameFirst = false;
        loadDB();
        Log.e("---HistoryVideoActivity---->","currentThread:"+Thread.currentThread().getName());
       
        setListeners();
        lv_history_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Position 0 is the header row; returning false leaves that long press unhandled.
                if (position < 1)
                    return false;
                // Stored in the field because the dialog's button reads it later.
                selectedVideotape = showVideotapes.get(position - 1);
                
                new AlertDialog.Builder(context)
                .setTitle(R.string.str_activity_history_video_title)
                .setMessage(R.string.str_activity_history_video_deletecloud)
                .setPositiveButton(R.string.str_activity_history_video_dialog_ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	
            			// The delete thread starts first, but its result message is handled on
            			// this main thread only after this click handler returns, so the tape is
            			// already in deletingVideotapes when the failure case removes it.
            			new deleteCloudVideo(selectedVideotape).start();
            			// Makes the next onResume reload the list without the tapes whose delete
            			// was confirmed.
            			isPlayCallBack = true;
            			deletingVideotapes.add(selectedVideotape);
                        dialog.dismiss();
                        showDialog();

                    }
                })
                .setNegativeButton(R.string.str_activity_history_video_dialog_cancel, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();                        
                    }
                })
                .show();

                return true; 
            }
        });
        
    }
    
    
    /**
     * Deletes one tape from cloud storage off the main thread, then reports to the handler with
     * the tape as msg.obj so the handler knows which tape the result is for.
     */
    class deleteCloudVideo extends Thread {
    	 
    	boolean isDeleteSucceed = false;
        private final Videotape videotape;
    	
    	public deleteCloudVideo(Videotape videotape) {
    		this.videotape = videotape;
    	}
    	
    	
		@Override
		public void run() {
            ObjectStorageClient client;
            // Tapes marked new use the current store client; all others use the old store client.
            if(videotape.getIsNewUds().equals("new")) {
                client = ConnectionFactory.createStoreClient(context);
            } else {
                client = ConnectionFactory.createOldStoreClient(context);
            }
            TaggedData deleteVideo;
    		// Store address type 1 uses the secure delete call and any other type the plain one,
    		// as the log lines record.
    		if ("1".equals(DMManager.getInstance().getStoreAddressType())){
    			deleteVideo = client.deleteObjectSecure(videotape.getCameraDevId(), videotape.getVideotapeName());
    			LogUtil.logInfo("视频删除的时候，从https请求删除...");
				Logger2.logWithCaller("视频删除的时候，从https请求删除...");
    		} else {
    			deleteVideo = client.deleteObject(videotape.getCameraDevId(), videotape.getVideotapeName());
    			LogUtil.logInfo("视频删除的时候，从http请求删除...");
				Logger2.logWithCaller("视频删除的时候，从http请求删除...");
    		}
    		
    		
    		// Success means a non-null result whose type divided by 100 is 2, that is 200 to 299:
    		// 204 gives 2 and succeeds, 404 gives 4 and fails.
    		isDeleteSucceed = deleteVideo != null && deleteVideo.getType()/100 == 2 ? true : false;
    		
            if(isDeleteSucceed){
            	Logger2.logWithCaller("删除云存储成功");
				LogUtil.logInfo("删除云存储成功");
                // The local cache entry is removed before the success message is sent, so a refill
                // from cache no longer includes the tape.
                VideotapeCache.deleteVideotape(context, videotape);
                handler.obtainMessage(DELETE_CLOUD_SUCCESS, videotape).sendToTarget();
            } else {
            	Logger2.logWithCaller("删除云存储失败");
				LogUtil.logInfo("删除云存储失败");
                handler.obtainMessage(DELETE_CLOUD_FAILED, videotape).sendToTarget();
            }
            
		}
    	
    }

    /**
     * Parses text in the filter layout yyyy-MM-dd HH:mm in the default locale; text that does not
     * parse prints a trace and returns null.
     */
    public Date StrToDate(String str) {
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());  
        Date date=null;
 	     try {
  	       date = dateFormater.parse(str);
  	     } catch (ParseException e) {
  	       e.printStackTrace();
  	     }
	   return date;
	} 
    
    /**
     * Today's date formatted as yyyyMMdd and parsed as an int, so a later day always gives a
     * larger number.
     */
    public int getDate() {
    	Date date = new Date(); 
    	
    	return Integer.parseInt(new SimpleDateFormat("yyyyMMdd",Locale.getDefault()).format(date));
    }

    /**
     * Applies the camera and time filters and returns a new list. The first four branches need
     * isFirstPos true and no camera name, and cover the four combinations of start and end. The
     * fifth handles a picked camera with no times, and the last covers the rest, testing the time
     * window and then the camera match.
     */
    private ArrayList<Videotape> filterByLimits(ArrayList<Videotape> allVideotapes){

		final ArrayList<Videotape> allData = new ArrayList<Videotape>();
		 
		// No limits at all: every tape is copied.
		if(isFirstPos && filterCameraName.equals(noLimit) && filterStartTime.equals(noLimit) && filterEndTime.equals(noLimit)){
		    	allData.addAll(allVideotapes);
		} else if(isFirstPos && filterCameraName.equals(noLimit) && filterStartTime.equals(noLimit) && (!filterEndTime.equals(noLimit))){
		    	for (Videotape videotape : allVideotapes) {
					// The record time comes from the tape name through RecordPathUtil; if that
					// throws, the last-modified date is used instead.
					String strTime = videotape.getVideotapeName();
					
	                try {
	                	strTime = RecordPathUtil.formatRecordTime(strTime);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    strTime = videotape.getLastModifiedDate();
	                }
					
			    	// The end is exclusive: a tape is kept only if its time sorts strictly before
			    	// filterEndTime. The comparison is between strings, ignoring case, so it
			    	// follows time order only when both use the same zero-padded layout.
			    	if (filterEndTime.compareToIgnoreCase(strTime) > 0)
			    		allData.add(videotape);

					
				}
		} else if(isFirstPos && filterCameraName.equals(noLimit) && (!filterStartTime.equals(noLimit)) && filterEndTime.equals(noLimit)){
		    	for (Videotape videotape : allVideotapes) {
          		  
					String strTime = videotape.getVideotapeName();
	                try {
	              	  strTime = RecordPathUtil.formatRecordTime(strTime);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    strTime = videotape.getLastModifiedDate();
	                }
					
			    	// The start is inclusive: a tape at exactly filterStartTime is kept.
			    	if (filterStartTime.compareToIgnoreCase(strTime) <= 0) {
			    		allData.add(videotape);
			    	}

				}
		} else if(isFirstPos && filterCameraName.equals(noLimit) && (!filterStartTime.equals(noLimit)) && (!filterEndTime.equals(noLimit))){
		    	for (Videotape videotape : allVideotapes) {
					String strTime = videotape.getVideotapeName();
	                try {
	              	  strTime = RecordPathUtil.formatRecordTime(strTime);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    strTime = videotape.getLastModifiedDate();
	                }
					
			    	// Half-open window: with start 09:00 and end 10:00 on one day, a tape at 09:00
			    	// is kept and one at 10:00 is not.
			    	if ((filterStartTime.compareToIgnoreCase(strTime) <= 0) && (filterEndTime.compareToIgnoreCase(strTime) > 0)) {
			    		allData.add(videotape);
			    	}

				}
		} else if ((!isFirstPos) && (!filterCameraName.equals(noLimit)) && filterStartTime.equals(noLimit) && filterEndTime.equals(noLimit)){
				// Reached after a camera is picked in showChooseCamrea, which sets isFirstPos
				// false, while both times are at no limit.
				DMManager dmManager = DMManager.getInstance();
		    	Camera2 device;
		    	String deviceId;
		    	String dialNumber;

		    	for (Videotape videotape : allVideotapes) {
					deviceId = videotape.getCameraDevId(); 
					// The device and its dial number are looked up for each tape; an unknown
					// device leaves the number null.
					device = dmManager.getDeviceById(deviceId);
					dialNumber = null;
					if (device != null) {
						dialNumber = device.getDialNumber();
					}
					boolean isNumberContain = false;

					String nameOfVideotape = videotape.getVideotapeName();

					try {
					// Drops the text from the last underscore on. A name with no underscore
					// throws, the catch keeps the full name, and the full name is matched.
					nameOfVideotape = nameOfVideotape.substring(0,nameOfVideotape.lastIndexOf("_"));

					} catch (Exception e) {
					e.printStackTrace();
					}
					// A tape matches if its trimmed name contains the camera name or the device's
					// dial number contains filterNumber, both as case-insensitive subsequences.
					isNumberContain = CaseInsensitiveUtil.containsSubsequence(dialNumber,filterNumber);
			    	if (CaseInsensitiveUtil.containsSubsequence(nameOfVideotape,filterCameraName) || isNumberContain) {
			    		allData.add(videotape);
			    	}

				}
		} else  {
		    	// Covers a picked camera with a time limit, and also an intent name while
		    	// isFirstPos is still true.
		    	DMManager dmManager = DMManager.getInstance();
		    	Camera2 device;
		    	String deviceId;
		    	String dialNumber;
		    	
				for (Videotape videotape : allVideotapes) {
					boolean startAndEnd = false;
          		  
					String recordTime = videotape.getVideotapeName();
		               try {
		            	   recordTime = RecordPathUtil.formatRecordTime(recordTime);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                    recordTime = videotape.getLastModifiedDate();
		                }
		                
					// Same window rules as the branches above: inclusive start, exclusive end, and
					// no test on a side that is at no limit.
					if ((!filterStartTime.equals(noLimit)) && (!filterEndTime.equals(noLimit))){
						if ((filterStartTime.compareToIgnoreCase(recordTime) <= 0) && (filterEndTime.compareToIgnoreCase(recordTime) > 0))
							startAndEnd = true;
					} else if ((!filterStartTime.equals(noLimit)) && (filterEndTime.equals(noLimit))) {
						if (filterStartTime.compareToIgnoreCase(recordTime) <= 0)
							startAndEnd = true;
					} else if ((filterStartTime.equals(noLimit)) && (!filterEndTime.equals(noLimit))){
						if (filterEndTime.compareToIgnoreCase(recordTime) > 0)
							startAndEnd = true;
					} else {
						startAndEnd = true;
					}
							
					deviceId = videotape.getCameraDevId(); 
					device = dmManager.getDeviceById(deviceId);
					dialNumber = null;
			    	if (device != null) {
			    		dialNumber = device.getDialNumber();
			    	}
					boolean isNumberContain = false;

					String nameOfVideotape = videotape.getVideotapeName();
					boolean isCameraContain = false;
					try {
					nameOfVideotape = nameOfVideotape.substring(0,nameOfVideotape.lastIndexOf("_"));

					} catch (Exception e) {
						e.printStackTrace();
					}
					isNumberContain = CaseInsensitiveUtil.containsSubsequence(dialNumber,filterNumber);
					isCameraContain = CaseInsensitiveUtil.containsSubsequence(nameOfVideotape,filterCameraName);
					// A tape is kept only if it lies inside the window and also matches by name or
					// number.
					if (startAndEnd)
			    	if (isCameraContain || isNumberContain){
				    	allData.add(videotape);
				    	
			    	}
				}
		}

		return allData;
    }
    

	/**
	 * Offers no limit followed by one entry per camera, labelled with its label or, when that is
	 * empty, its dial number, so list index n above 0 maps to cameras.get(n - 1). Picking an entry
	 * sets the camera filters and redraws through setVideotapes from the cached list of the last
	 * user name.
	 */
	private void showChooseCamrea() {

        if (null == cameras) {
            cameras = DMManager.getInstance().getDeviceList();
        }
        final ArrayList<String> cameraNames = new ArrayList<String>();
        cameraNames.add(noLimit);
        
        for (int i = 0; i < cameras.size(); i++) {
        	if(TextUtils.isEmpty(cameras.get(i).getLabel())){
        		cameraNames.add(cameras.get(i).getDialNumber());
        	}
        	else{
        		cameraNames.add(cameras.get(i).getLabel());
        	}   
        }
        new AlertDialog.Builder(context)
            .setTitle(R.string.str_activity_history_video_select_camera_title)
            .setSingleChoiceItems(cameraNames.toArray(new String[cameraNames.size()]), 0, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // With no cameras the click is ignored, including a click on no limit.
                    if (null == cameras || cameras.size() <= 0) {
                        return;
                    }
                    
                    filterCameraName = cameraNames.get(position);
                    if(position > 0){
                    	// The number filter comes from the camera itself, so filterByLimits can
                    	// also match tapes whose name does not contain the label.
                    	filterNumber = cameras.get(position - 1).getDialNumber();
                    }
                    else{
                    	// Row 0 resets the number filter to the no-limit text.
                    	filterNumber = context.getString(R.string.no_limit);
                    }
                    // isFirstPos is true only for the "no limit" row. filterByLimits uses it to
                    // choose between its time-only branches and its camera-matching branches.
                    if(position == 0){
                    	isFirstPos = true;    
                    }
                    else{
                    	isFirstPos = false;
                    }
                  
                    tv_history_video_camera_name.setText(filterCameraName);
                    dialog.dismiss();
                    // Refiltering here runs on the main thread through setVideotapes, and the time
                    // filters still apply inside filterByLimits.
                    ArrayList<Videotape> allVideotapes = VideotapeCache.getInstance(context).getVideotapesByKey(LoginApi.getLastUserName());
                    setVideotapes(allVideotapes);
                }
            })
            .show();
    }
    /**
     * timeType 0 sets the start filter and 1 the end filter. A choice only updates the field and
     * its header text; filtering waits for the search button.
     */
    private void showDateTimeDialog(final int timeType){
    
        final android.app.AlertDialog.Builder dateTimeDialog = new AlertDialog.Builder(context);
        if (timeType == 0){
        	
        		dateTimeDialog.setTitle(getString(R.string.activity_history_video_select_start_time));
        } else if (timeType == 1){
        	
    			dateTimeDialog.setTitle(getString(R.string.activity_history_video_select_end_time));
        }
        final View dateTimeLayout = View.inflate(context, R.layout.dialog_datetime, null);
        final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datePicker);
        final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timePicker);
        dateTimeDialog.setView(dateTimeLayout);
        
        // The pickers start at the current date and hour.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(12);


        dateTimeDialog.setPositiveButton(R.string.PublicKit_Activity_Confirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePicker.clearFocus();
                timePicker.clearFocus();
                StringBuffer date = new StringBuffer();
                // DatePicker months are 0-based, hence the + 1. Zero padding keeps string order
                // equal to time order for the comparisons in filterByLimits and onClick.
                date.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1,datePicker.getDayOfMonth()));
                
                date.append(" ");
                date.append(String.format("%02d:%02d",
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                if (timeType == 0){
	                tv_history_video_search_tiem_start.setText(date);
	                filterStartTime = date.toString();
                } else if (timeType == 1){
                	tv_history_video_search_tiem_end.setText(date);
                	filterEndTime = date.toString();
                }
                dialog.cancel();
            }
        });
        
		// The negative button resets that side to no limit instead of just closing the dialog.
		dateTimeDialog.setNegativeButton(R.string.no_limit,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local shadows the field; it reads the same string resource that onCreate
                // used for the field.
                String noLimit = getString(R.string.no_limit);
                if (timeType == 0){
                    tv_history_video_search_tiem_start.setText(noLimit);
                    filterStartTime = noLimit; //全部日期。
                } else if (timeType == 1){
                    tv_history_video_search_tiem_end.setText(noLimit);
                    filterEndTime = noLimit; //全部日期。
                }
                dialog.cancel();
            }
		});
      
        AlertDialog dialog = dateTimeDialog.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    /**
     * Treats the request code as a row index in showVideotapes: a RESULT_OK with code 3 removes
     * the fourth row. remove(int) is the overload called because requestCode is an int, and
     * negative codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && resultCode == RESULT_OK) {
            showVideotapes.remove(requestCode);
            historyVideoAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Dispatches on the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
            	finish();
                break;
            case R.id.img_Home:
               finish();
               break; 
            case R.id.layout_select_camera:
                showChooseCamrea();
                break;
            case R.id.history_video_search_time_start:
            	showDateTimeDialog(0);
            	break;
            case R.id.history_video_search_time_end:
            	showDateTimeDialog(1);
            	break;
            case R.id.btn_history_video_search:
                {
                    // Rejects a start after the end, comparing the strings: start 10:00 and end
                    // 09:00 on the same day compare positive and show the toast.
                    if(!filterStartTime.equals(noLimit) && !filterEndTime.equals(noLimit) && (filterStartTime.compareTo(filterEndTime) > 0)){
                        Toast.makeText(context, R.string.activity_history_video_ompare_date, Toast.LENGTH_SHORT).show();
	                } else {
	            
	    	            //筛选之前,再次进行初始化Loading框
	    	            handler.post(new Runnable() {
	    					
		    					@Override
		    					public void run() {
		    						// Shows a fresh dialog and restarts the thumbnail sync; the
		    						// rows change when a callback refills them or when the timeout
		    						// below fires.
		    						dialog = ProgressDialog.show(context, getString(R.string.str_Activity_loading),
		    				                getString(R.string.str_Activity_loading));
		    						dialog.setCancelable(true);
		    						dialog.setCanceledOnTouchOutside(false);
	    								
		    						VideotapeCache.getInstance(context).syncThumbnails(LoginApi.getCurUserName());
		    					}
		    				});
	    	            // After 20 s with the dialog still up, it is dismissed and the cached list
	    	            // is shown through setVideotapes, which applies the new filters.
	    	            handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()){
				    			      dialog.dismiss();
				    			      Toast.makeText(context, R.string.reason_timeout, Toast.LENGTH_SHORT).show();
				    			        ArrayList<Videotape> allVideotapes = VideotapeCache.getInstance(context).getVideotapesByKey(LoginApi.getLastUserName());
		                                setVideotapes(allVideotapes);
				    			      
				            		}
								}
						}, 20000);
					}
                
                }
                break;
            case R.id.btn_download_videos:
            	startActivity(new Intent(HistoryVideoActivity.this, DownloadVideoActivity.class));
            	break;	
   
            case R.id.retrybtn:

                startActivity(NetworkUtils.getNetworkSettingsIntent());
                break;

            default:
                break;
        }
    }


	/**
	 * Removing the listener first stops callbacks from posting more work; then the runners are
	 * released and stopped, the dialog is dismissed, and the lists and adapter are dropped.
	 */
	@Override
	public void onDestroy() {
		
		VideotapeDispatcher.removeListener(videotapeCallback);
		
		TaskRunner.getInstance().setWaitForCompletion(false);                
		TaskRunner.getInstance().setRunning(false);
		DebugTaskRunner.getInstance().setWaitForCompletion(false);                
		DebugTaskRunner.getInstance().setRunning(false);
		                
		TaskRunnerThread.getInstance().setWaitForCompletion(false);
		TaskRunnerThread.getInstance().setRunning(false);
		
		dissmissDialog();
		dialog = null;
		
		search_keyword = null;
		showVideotapes.clear();
		deletingVideotapes.clear();
		
		historyVideoAdapter = null;
        allVideotapesOne.clear();
        allVideotapesforshow.clear();
        allofVideotapes.clear();
        Videotapesfordb.clear();		                

		super.onDestroy();
	}
		
		/**
		 * Removes the characters /, ?, %, # and space, then percent-encodes each remaining
		 * character above 0xFF as its UTF-8 bytes in uppercase hex. Null or empty input returns
		 * null. Example: a name holding 中 and a space loses the space, and 中 becomes %E4%B8%AD.
		 */
		@SuppressLint("DefaultLocale")
		public String toUtf8String(String s) {
		if(s != null && !s.equals("")){
		 								final String chars = s;
		 								for (int i = 0; i < chars.length(); i++) {

		 					            	char c = chars.charAt(i);

		 					            	// Finding one of the listed characters removes all its
		 					            	// occurrences at once; the loop walks the unchanged
		 					            	// original, so later hits repeat a removal with
		 					            	// nothing left to remove.
		 					            	switch (c) {
		 					            		case '/':

		 					            			s = s.replaceAll("/", "");
		 					            			break;
		 					                	case '?':

		 					                		// replace rather than replaceAll, because a lone ?
		 					                		// is not a valid regular expression.
		 					                		s = s.replace("?", "");

		 					                		break;
		 					                	case '%':

		 					                		// Removing every % first means each % in the result
		 					                		// comes from the encoding below.
		 					                		s = s.replaceAll("%", "");
		 					                		break;
		 						                case '#':

		 						 	            	s = s.replaceAll("#", "");
		 						 	            	break;
		 						                	case ' ':

		 						 	            	s = s.replaceAll(" ", "");
		 						 	            	break;

		 						                default:

		 							                	break;

		 					            		}

		 								}

		 	            	StringBuffer sb = new StringBuffer();

		 	            	try {

		             	 		for (int i = 0; i < s.length(); i++) {

		         	            	char c = s.charAt(i);

		         	            	// Latin-1 letters such as é fall in this range and are not
		         	            	// encoded.
		         	            	if (0x00 <= c && c <= 0xff) {

		         	                //0x00和0xff之间的字符直接附加至StringBuffer返回.
		         	            		sb.append(c);

		         	            	} else {

		         	            		byte[] b = Character.toString(c).getBytes("utf-8");

		         	            		for (int j = 0; j < b.length; j++) {

		         	            			int k = b[j];
		         	            
		         	            			// Java bytes are signed, so UTF-8 bytes from 0x80 up
		         	            			// arrive negative and adding 256 restores 0 to 255.
		         	            			// Every byte of a multibyte sequence is at least 0x80,
		         	            			// so each one prints as two hex digits.
		         	            			if (k < 0)
		         	            				k += 256;
		         	            	
		         	            			sb.append( "%" + Integer.toHexString(k).toUpperCase());
		         	            		}
		         	            	}
		             	 		}// end for i

		 	            	} catch (Exception e) {

		 	            		// If encoding fails, whatever was appended so far becomes the
		 	            		// result.
		 	            		e.printStackTrace();

		 	            	}
		 	            	s = sb.toString();
		 	           }else{
		 	        	   s = null;
		 	           }
	 	           return s;
			}

        /**
         * Leaving the screen marks the list for a reload on return.
         */
        @Override
        protected void onPause() {
            isPlayCallBack = true;
            super.onPause();
        }
        
        @Override
        protected void onResume() {
            super.onResume();
    		// Skipped on the first resume after onCreate, because the flag starts false and only
    		// onPause or a confirmed delete sets it.
    		if(isPlayCallBack){
    			isPlayCallBack = false;
    		dialog = ProgressDialog.show(context, getString(R.string.str_Activity_loading),
	                getString(R.string.str_Activity_loading));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
    		// After 1 s the list is rebuilt from cache only if the dialog is still showing; a
    		// dialog that was dismissed by then means no reload.
    		handler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    	      		if (dialog != null && dialog.isShowing()){

    	      			
    	      			dialog.dismiss();
    		            ArrayList<Videotape> allVideotapes = VideotapeCache.getInstance(context).getVideotapesByKey(LoginApi.getLastUserName());
    		            
    	      			// Cached tapes that match an entry in deletingVideotapes by both camera ID
    	      			// and name are dropped before display.
    	      			if (0 < deletingVideotapes.size()) {

    	      				Log.e("====删除的历史视频列表=====", "deteVideotapes.size():"+ deletingVideotapes.size());
    	      				for(int i=0; i<allVideotapes.size(); i++) {

    	      					String camreraId = allVideotapes.get(i).getCameraDevId();
    	      					String videoName = allVideotapes.get(i).getVideotapeName();
    	      					for(int j=0; j<deletingVideotapes.size(); j++) {
    	      						if(camreraId.equals(deletingVideotapes.get(j).getCameraDevId()) && videoName.equals(deletingVideotapes.get(j).getVideotapeName())){
    	      							allVideotapes.remove(i);
			    	      				// Steps back so that the tape shifted into slot i is
			    	      				// checked next.
			    	      				i--;
			    	      				break;
    	      							
    	      						}
    	      					}
    	      				}
    	      				// The pending list is emptied after this one use.
    	      				deletingVideotapes.clear();
    	      			}
	    		        setVideotapes(allVideotapes);
    	      		}
    			}
    		}, 1000);
    		}
        }

		
	}
