/*
 * Shows a list of withdrawal coupons passed in as a serialized WithdrawCouponResult. newInstance
 * stores the result under "result". onCreateView sets up the note text and the RecyclerView,
 * creates the adapter, and only then reads the argument and copies its list into mDataList, so the
 * adapter already exists when parseDetailResult notifies it. CouponAdapter serves a single view
 * type from mDataList and binds each row through CouponHolder, which styles the row by the
 * coupon's activated flag.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.ui.holder.HolderBase;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.model.WithdrawCouponItem;
import com.game.baseutil.withdraw.model.WithdrawCouponResult;
import com.game.idiomhero.widget.SpaceItemDecoration;
import com.game.matrix_crazygame.alpha.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawCouponFragment extends BaseFragment {

  /**
   * Backs the adapter. parseDetailResult is the only code shown that changes it.
   */
  private List<WithdrawCouponItem> mDataList = new ArrayList<>();
  private WithdrawCouponFragment.CouponAdapter mAdapter;

  public static WithdrawCouponFragment newInstance(WithdrawCouponResult result) {
    Bundle args = new Bundle();
    args.putSerializable("result", result);
    WithdrawCouponFragment fragment = new WithdrawCouponFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.withdraw_frag_coupon, container, false);
    TextView note = rootView.findViewById(R.id.note);
    // The note string resource is parsed as HTML, so its markup is rendered as styled text.
    note.setText(Html.fromHtml(getString(R.string.withdraw_coupon_note)));

    RecyclerView recyclerview = rootView.findViewById(R.id.recyclerview);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerview.setHasFixedSize(true);
    recyclerview.addItemDecoration(new SpaceItemDecoration());
    recyclerview.setLayoutManager(layoutManager);
    mAdapter = new WithdrawCouponFragment.CouponAdapter();
    recyclerview.setAdapter(mAdapter);

    Bundle arguments = getArguments();
    // Expects the arguments written by newInstance.
    WithdrawCouponResult result = (WithdrawCouponResult) arguments.getSerializable("result");
    parseDetailResult(result);

    return rootView;
  }

  public void parseDetailResult(WithdrawCouponResult result) {
    // A null or empty result leaves the current list as it is; only a non-empty list replaces it.
    // The adapter is refreshed in both cases if it exists.
    if (result != null && result.list != null && result.list.size() > 0) {
      mDataList.clear();
      mDataList.addAll(result.list);
    }

    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
  }

  private class CouponAdapter extends RecyclerView.Adapter {

    /**
     * Every row uses the same layout, so the viewType passed to createHolder is always 0.
     */
    @Override
    public int getItemViewType(int position) {
      return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolderAt((HolderBase) holder, position);
    }

    @Override
    public int getItemCount() {
      return mDataList.size();
    }

    public HolderBase createHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.withdraw_holder_coupon, parent, false);
      return new CouponHolder(v);
    }

    public void bindHolderAt(HolderBase holder, int position) {
      // createHolder only creates CouponHolder instances, so this branch throws only for a holder
      // made somewhere else.
      if (holder instanceof CouponHolder) {
        holder.bindHolder(mDataList.get(position));
      } else {
        throw new IllegalArgumentException("wrong holder !!!");
      }
    }
  }

  private class CouponHolder extends HolderBase {

    private TextView timeView;
    private TextView idView;
    private ImageView stateIcon;

    public CouponHolder(View itemView) {
      super(itemView);

      timeView = itemView.findViewById(com.compat.R.id.time);
      idView = itemView.findViewById(R.id.id_tv);
      stateIcon = itemView.findViewById(R.id.state_iv);
    }

    @Override
    public void bindHolder(Object t) {
      bindItem((WithdrawCouponItem) t);
    }

    public void bindItem(WithdrawCouponItem item) {
      // Activated coupons get the enabled background and no state icon. Inactive coupons get the
      // disabled background with the icon shown.
      itemView.setBackgroundResource(item.activated ? R.drawable.withdraw_coupon_enable_bg: R.drawable.withdraw_coupon_disable_bg);
      stateIcon.setVisibility(item.activated ? View.GONE : View.VISIBLE);
      timeView.setText(String.format("有效期到：%s", item.time));
      idView.setText(String.format("id: %s", item.id));
    }
  }
}
