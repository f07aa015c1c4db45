/*
 * Binds a list of customer records to list rows and sticky letter headers, grouping rows by the
 * first character of each record's sort letters. getView fills a cached row holder with the name,
 * a sex icon, one or two source icons, a count and a time badge. The badge comes from string2Data,
 * which compares the record's update and validity times with the current time. When a validity
 * time has passed, string2Data deletes the matching stored records and notifies the listener given
 * to setCustomerListener, so that listener is called from inside row binding.
 */
package com.eldevan.ehome.activity.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.customer.stickylistheaders.StickyListHeadersAdapter;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * @Description:客户分类排序覆盖数据适配器
 */
public class SortAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
	/**
	 * These are the backing rows, and every other method indexes into this list. Each row's sort
	 * letters must be non-empty, because their first character is read.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	/**
	 * One shared parser for every time string. Update and validity times must match this pattern,
	 * or string2Data's parse fails.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * This field is static, so the last listener set by any adapter instance receives the delete
	 * notifications from all instances.
	 */
	private static SucessCallBackListener cbListener;
	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		// Replaces the reference without copying rows. notifyDataSetChanged then redraws rows and
		// headers from the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		SortModel mContent = list.get(position);
		final ViewHolder viewHolder;
		// A new row inflates the layout once and keeps its child views in a holder stored as the
		// tag. A recycled row reuses that holder, so each field below is set on every path to
		// overwrite the previous row's values.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.customer_contacts_item,
					null);
			viewHolder.text = (TextView) view.findViewById(R.id.title);
			viewHolder.sex = (ImageView) view.findViewById(R.id.sex);
			viewHolder.time = (ImageView) view.findViewById(R.id.time);
			viewHolder.canals = (ImageView) view.findViewById(R.id.canals);
			viewHolder.canals1 = (ImageView) view.findViewById(R.id.canals1);
			viewHolder.cusnums = (TextView) view.findViewById(R.id.cus_nums);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
	
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		viewHolder.text.setText(this.list.get(position).getName());
		// "F" or "1" selects customer_l, "M" or "0" selects customer_m, and any other value
		// selects customer_n.
		if(list.get(position).getCustSex().equals("F")||list.get(position).getCustSex().equals("1")){
			viewHolder.sex.setImageResource(R.drawable.customer_l);
		}else if(list.get(position).getCustSex().equals("M")||list.get(position).getCustSex().equals("0")){
			viewHolder.sex.setImageResource(R.drawable.customer_m);
		}else{
			viewHolder.sex.setImageResource(R.drawable.customer_n);
		}
		String custType=list.get(position).getCustType();
		// A single source shows one icon and hides the second. With commas, only the first two
		// parts are shown: "lao,fen,huo" shows the old and deal icons and drops "huo".
		if(!custType.contains(",")){
			viewHolder.canals.setImageResource(imageId(custType));
			viewHolder.canals1.setVisibility(View.GONE);
		}else{
			String sType[]=custType.split(",");
			viewHolder.canals.setImageResource(imageId(sType[0]));
			viewHolder.canals1.setImageResource(imageId(sType[1]));
			viewHolder.canals1.setVisibility(View.VISIBLE);
		}
		// A count of "1" is hidden; any other value is shown in brackets, so "3" becomes "(3)".
		if(!list.get(position).getCustNum().equals("1")){
			viewHolder.cusnums.setVisibility(View.VISIBLE);
			viewHolder.cusnums.setText("("+list.get(position).getCustNum()+")");
		}else{
			viewHolder.cusnums.setVisibility(View.GONE);
		}
		// An empty validity time never shows a badge. Otherwise a string2Data result of 1 shows
		// the new badge, 2 shows the old badge, and 0 hides it.
		if(!list.get(position).getValidTime().equals(""))
		{
			int i=string2Data(list.get(position).getLastUpdateTime(), list.get(position).getValidTime());
			if(i==1)
			{
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setImageResource(R.drawable.customer_time_new);
			}
			else if(i==2)
			{
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setImageResource(R.drawable.customer_time_old);
			}
			else
			{
				viewHolder.time.setVisibility(View.GONE);
			}
		}else{
			viewHolder.time.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 时间转换，1为最近一周新客户，2为最近一周快到期客户
	 * @param lastUpdataTime 更新时间
	 * @param lValidTime 有效时间
	 * @return
	 */
	public int string2Data(String lastUpdataTime,String lValidTime){
		long updataTime;
		long nowTime;
		long vaildTime;
		int i=0;
		// The result stays 0 (no badge) unless a branch below sets 1 or 2.
		if(lValidTime==null||lValidTime.trim().equals("")){
			i=0;
		}else{
			try {
				updataTime = simpleDateFormat.parse(lastUpdataTime).getTime();
				// The current time is formatted and parsed again, which drops its milliseconds to
				// match the second precision of the stored strings.
				nowTime = simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis()))).getTime();
				vaildTime=simpleDateFormat.parse(lValidTime).getTime();
				// When the validity time is already past, every stored SortModel whose validtime
				// column equals this string is deleted, and the listener receives "deleteSuccess".
				if(vaildTime-nowTime<0)
				{
					DataSupport.deleteAll(SortModel.class, "validtime = ?", lValidTime);
					cbListener.onScuess("deleteSuccess");
					i=0;
				}else{
					// Seven days is 604,800,000 ms, which fits in an int. A recent update is
					// checked first: updated 2 days ago and expiring tomorrow gives 1. Updated 10
					// days ago and expiring in 3 days gives 2. Updated 10 days ago and expiring in
					// 8 days gives 0.
					if(nowTime-updataTime<1000*60*60*24*7)
					{
						i=1;
					}else if(vaildTime-nowTime<1000*60*60*24*7)
					{
						i=2;
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return i;
	}
	public  void setCustomerListener(SucessCallBackListener callBackListener) {
		cbListener = callBackListener;
	}
	/**
	 * 获取图片描述
	 * @param type 获取type,多种客户来源将用“，”隔开（如：lao，fen，huo）
	 * @return
	 */
	public int imageId(String type){
		// An unknown type falls back to customer_canals_own, the same icon as "zi".
		int i = R.drawable.customer_canals_own;
		if(type.equals("lao"))
		{
			i = R.drawable.customer_canals_old;
		}else if(type.equals("fen"))
		{
			i = R.drawable.customer_canals_deal;
		}else if(type.equals("zi"))
		{
			i = R.drawable.customer_canals_own;
		}else if(type.equals("huo"))
		{
			i = R.drawable.customer_canals_get;
		}
		return i;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, so "B" gives 66. Unlike
		// getPositionForSection, this method does not uppercase it.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan returns the first row whose uppercased first letter matches: section 66
		// finds the first row starting with "b" or "B". It returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	@Override
	public Object[] getSections() {
		// The rows themselves are returned as sections, one section per row.
		return list.toArray();
	}

	@Override
	public long getHeaderId(int position) {
		// Uses the same character code as getSectionForPosition, so adjacent rows with the same
		// first letter share one sticky header. Each letter forms a single group only if the list
		// is sorted by sort letters.
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			// Inflates against the parent without attaching to it. The holder is cached in the
			// tag, as with rows.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_contacts_header, parent,
					false);
			holder.text = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header shows the whole sort letters string of the group's row, not just its first
		// character.
		CharSequence headerChar = list.get(position).getSortLetters();
		holder.text.setText(headerChar);
		return convertView;
	}
	/**
	 * Caches the header's text view so a recycled header skips findViewById.
	 */
	class HeaderViewHolder {
		TextView text;
	}
	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView text;
		ImageView sex;
		ImageView time;
		ImageView canals;
		ImageView canals1;
		TextView cusnums;
	}
}
