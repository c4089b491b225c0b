/*
 * Lists a user's saved films or saved cinemas, and each row's layout and text are chosen by the
 * runtime type of its entry. Thumbnails come first from a per-adapter map of soft references keyed
 * by URL string, and otherwise from ImageThreadLoader. The loader's callback checks the
 * ImageView's tag so that a recycled row does not get another item's image. When edit mode is on,
 * a delete button replaces the arrow; a click starts a background delete task. That task stores
 * the server response in an adapter field, and a follow-up runnable reads the field to remove the
 * entry and refresh the list.
 */
package com.dortazo.wxdl.movieticket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.movieticket.http.MovieRestService;
import com.dortazo.wxdl.movieticket.model.MovieDeleteCinemaCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieDeleteFilmCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.dortazo.wxdl.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.ImageThreadLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class TicketAccountCollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Holds film collection entries, cinema collection entries, or both; the wildcard type makes
	 * getView cast each item after an instanceof check.
	 */
	private List<?> mListData;
	/**
	 * Edit mode, switched through setEdit; rows show the change when they are next bound.
	 */
	private boolean isDelete;

	private Context mContext;

	/**
	 * Last delete responses, written by the tasks' getData and read by the success runnables in
	 * handleMovieDel and handleCinemaDel.
	 */
	private MovieDeleteFilmCollectionBaseModel mMovieDeleteFilmCollectionBaseModel;
	private MovieDeleteCinemaCollectionBaseModel mMovieDeleteCinemaCollectionBaseModel;
	
	/**
	 * Cache from image URL string to drawable; the garbage collector may clear a soft reference,
	 * and a cleared entry returns null from get(), which sends the row back to the loader.
	 */
	private HashMap<String,SoftReference<Drawable>> mImageViewReference;	

	public TicketAccountCollectionAdapter(Context mContext, List<?> mListData) {

		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mListData = mListData;
		
		mImageViewReference=new HashMap<String, SoftReference<Drawable>>();
	}

	public void setEdit(boolean isDelete) {

		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {

		return (mListData == null ? null : mListData.get(position));
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_account_collection_list_item,
					null);
			holder.mCinemaPic = (ImageView) convertView
					.findViewById(R.id.movie_account_collection_item_pic);
			holder.mCinemaName = (TextView) convertView
					.findViewById(R.id.movie_account_collection_item_activityname);
			holder.mCinemaAddress = (TextView) convertView
					.findViewById(R.id.movie_account_collection_item_info);
			holder.delete = (ImageButton) convertView
					.findViewById(R.id.btn_delete);
			holder.mArrow = (ImageView) convertView
					.findViewById(R.id.imageView1);
			
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row kind is chosen by type: film entries show name and description, cinema entries
		// show name and address.
		if (mListData.get(position) instanceof MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection) {// 电影

			Drawable cachedImage=null;		
			ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
			// The tag records which URL this ImageView should show, so a late load can be matched
			// against it; the "" + concatenation turns a null URL into the key "null".
			holder.mCinemaPic.setTag(""+((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection)mListData.get(position)).getThumbImg());
			// A key hit can still yield null if the soft reference was cleared, so the null check
			// below handles both a miss and a cleared entry.
			if (mImageViewReference.containsKey(""+((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection)mListData.get(position)).getThumbImg())) {
				 	cachedImage=mImageViewReference.get(""+((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection)mListData.get(position)).getThumbImg()).get();
					holder.mCinemaPic.setImageDrawable(cachedImage);
			}
			//没有缓存，则开启线程去载入
			if(cachedImage==null){
				// A non-null return is shown at once and cached; a null return leaves the
				// placeholder until ImageLoadStartListener, if called, sets the image.
				cachedImage=iamgeLoader.loadImage(
						""+((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection)mListData.get(position)).getThumbImg(), new ImageLoadStartListener(""+((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection)mListData.get(position)).getThumbImg(), holder.mCinemaPic));				
			}
			if(cachedImage!=null){
				holder.mCinemaPic.setImageDrawable(cachedImage);
				mImageViewReference.put(""+((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection)mListData.get(position)).getThumbImg(), new SoftReference<Drawable>(cachedImage));					
			}else{
				// Placeholder shown while no drawable is available.
				holder.mCinemaPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg));
			}

			holder.mCinemaPic.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mCinemaName
					.setText(""
							+ ((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection) mListData
									.get(position)).getCFilmName());
			holder.mCinemaAddress
					.setText(""
							+ ((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection) mListData
									.get(position)).getFilmDesc());
			if (isDelete) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.mArrow.setVisibility(View.GONE);
			} else {
				holder.delete.setVisibility(View.GONE);
				holder.mArrow.setVisibility(View.VISIBLE);
			}

			// The click handler captures this position, so the delete targets the entry that was
			// bound to this row.
			final int index = position;
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleMovieDel(
							""
									+ ((MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection) mListData
											.get(index)).getCollectId(), index);
				}
			});
		} else if(mListData.get(position) instanceof MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema){// 电影院
			
			Drawable cachedImage=null;		
			ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
			holder.mCinemaPic.setTag(""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaLogo());
			if (mImageViewReference.containsKey(""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaLogo())) {
				 	cachedImage=mImageViewReference.get(""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaLogo()).get();
					holder.mCinemaPic.setImageDrawable(cachedImage);
			}
			//没有缓存，则开启线程去载入
			if(cachedImage==null){
				cachedImage=iamgeLoader.loadImage(
						""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaLogo(), new ImageLoadStartListener(""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaLogo(), holder.mCinemaPic));				
			}
			if(cachedImage!=null){
				holder.mCinemaPic.setImageDrawable(cachedImage);
				mImageViewReference.put(""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaLogo(), new SoftReference<Drawable>(cachedImage));					
			}else{
				holder.mCinemaPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_news_details_img_bg));
			}
			holder.mCinemaPic.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mCinemaName.setText(""+((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getCinemaName());
			// The address is shown with the prefix "地址： " ("Address: ").
			holder.mCinemaAddress.setText(("地址： " + ((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema)mListData.get(position)).getAddress()));
			if (isDelete) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.mArrow.setVisibility(View.GONE);
			} else {
				holder.delete.setVisibility(View.GONE);
				holder.mArrow.setVisibility(View.VISIBLE);
			}

			final int index = position;
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleCinemaDel(
							""
									+ ((MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection.CollectionCinema) mListData
											.get(index)).getCollectId(), index);
				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		private ImageView mCinemaPic;
		private TextView mCinemaName;
		private TextView mCinemaAddress;
		private ImageButton delete;
		private ImageView mArrow;
	}

	/**
	 * Runs the cinema delete with a progress message and passes two runnables: the first checks
	 * the stored response, and the second only shows the failure toast.
	 */
	private void handleCinemaDel(String collectID, final int index) {

		CinemaDelTask mCinemaDelTask = new CinemaDelTask("正在删除此条收藏...",
				mContext, collectID);

		mCinemaDelTask.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {

				// Only an error code of "0" counts as success; a null response or any other code
				// leaves the list unchanged and shows the toast.
				if (mMovieDeleteCinemaCollectionBaseModel != null
						&& ("0").equals(mMovieDeleteCinemaCollectionBaseModel
								.getErrorCode())) {
					// remove(int) compiles on a List<?> because it takes an index, not an element;
					// notifyDataSetChanged then rebinds the shifted rows.
					mListData.remove(index);
					TicketAccountCollectionAdapter.this.notifyDataSetChanged();
				} else {
					DialogHelper.showToast(mContext,
							"网络异常，删除失败，请稍后重试...");
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				DialogHelper.showToast(mContext, "网络异常，删除失败，请稍后重试...");
			}
		} });
	}

	/**
	 * Film counterpart of handleCinemaDel; it follows the same flow but uses the film delete call
	 * and mMovieDeleteFilmCollectionBaseModel.
	 */
	private void handleMovieDel(String collectID, final int index) {

		MovieDelTask mMovieDelTask = new MovieDelTask("正在删除此条收藏...", mContext,
				collectID);

		mMovieDelTask.execute(new Runnable[] { new Runnable() {
			@Override
			public void run() {

				if (mMovieDeleteFilmCollectionBaseModel != null
						&& ("0").equals(mMovieDeleteFilmCollectionBaseModel
								.getErrorCode())) {
					mListData.remove(index);
					TicketAccountCollectionAdapter.this.notifyDataSetChanged();
				} else {
					DialogHelper.showToast(mContext,
							"网络异常，删除失败，请稍后重试...");
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				DialogHelper.showToast(mContext, "网络异常，删除失败，请稍后重试...");
			}
		} });
	}

	/**
	 * getData puts the response in the outer adapter's field instead of returning it, which is how
	 * the success runnable in handleCinemaDel sees the result.
	 */
	class CinemaDelTask extends BaseTask {

		private String collectID;

		/**
		 * Leaves collectID null and sets no dialog message.
		 */
		public CinemaDelTask(Context context) {
			super(context);
		}

		public CinemaDelTask(String preDialogMessage, Context context,
				String collectID) {

			super(preDialogMessage, context);

			this.collectID = collectID;
		}

		@Override
		public String getData() throws Exception {
			mMovieDeleteCinemaCollectionBaseModel = MovieRestService
					.MovieDeleteCinemaCollection(collectID);
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	/**
	 * Film counterpart of CinemaDelTask; its response goes to mMovieDeleteFilmCollectionBaseModel.
	 */
	class MovieDelTask extends BaseTask {

		private String collectID;

		public MovieDelTask(Context context) {
			super(context);
		}

		public MovieDelTask(String preDialogMessage, Context context,
				String collectID) {

			super(preDialogMessage, context);

			this.collectID = collectID;
		}

		@Override
		public String getData() throws Exception {
			mMovieDeleteFilmCollectionBaseModel = MovieRestService
					.MovieDeleteFilmCollection(collectID);
			return null;
		}

		@Override
		public void onStateError(String resString) {
		}
	}

	
	
	/**
	 * Callback for one image load, holding the URL it was started for and the row ImageView at
	 * that time.
	 */
	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {

		private String url;

		private ImageView imageView;

		public ImageLoadStartListener(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;

		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			// A recycled ImageView carries a newer URL in its tag, so the image is applied only if
			// the tag still matches this load's URL.
			if (url.equals(imageView.getTag())) {
				imageView.setImageDrawable(imageBitmap);
			}
			// The result is cached whether or not it was shown, so a later bind of that URL finds
			// it in the map.
			mImageViewReference.put(url, new SoftReference<Drawable>(imageBitmap));
		}

	}

	
}
