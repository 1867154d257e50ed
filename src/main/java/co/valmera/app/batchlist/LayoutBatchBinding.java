/*
 * Binds layout_batch, the body of the batch-list screen. bind looks up sixteen views under the
 * root in a fixed order, wraps the two help-video includes in HelpVideoBinding, and hands them
 * all, with the root LinearLayout, to the private constructor. Callers then use each view as a
 * public final field, and FragmentBatchListBinding reaches this class through its layout_batch
 * include. Any missing view makes bind throw rather than return a partial binding.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.nick.jcdwb.R;

/**
 * View binding for layout_batch, the tutor's batch list with its count, sort, search, empty state,
 * sign-up prompt and help-video buttons.
 */
public final class LayoutBatchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btSignup;

  @NonNull
  public final LinearLayout layoutSearchContainer;

  /**
   * Bound from the ll_help_videos include; llHelpVideosCenter below is a second view bound the
   * same way from ll_help_videos_center.
   */
  @NonNull
  public final HelpVideoBinding llHelpVideos;

  @NonNull
  public final HelpVideoBinding llHelpVideosCenter;

  @NonNull
  public final LinearLayout llNoBatches;

  @NonNull
  public final LinearLayout llSearchIcon;

  @NonNull
  public final LinearLayout llSortType;

  @NonNull
  public final RecyclerView rvBatches;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView tvBatchCount;

  @NonNull
  public final TextView tvFreeStudyMaterial;

  @NonNull
  public final TextView tvNoBatchText;

  @NonNull
  public final TextView tvNoBatchTextSubTitle;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvSignUpLabel1;

  @NonNull
  public final TextView tvSortBy;

  /**
   * Only bind calls this private constructor, and only after every lookup has succeeded, so none
   * of these fields is null.
   */
  private LayoutBatchBinding(@NonNull LinearLayout rootView,
      @NonNull Button btSignup,
      @NonNull LinearLayout layoutSearchContainer,
      @NonNull HelpVideoBinding llHelpVideos,
      @NonNull HelpVideoBinding llHelpVideosCenter,
      @NonNull LinearLayout llNoBatches,
      @NonNull LinearLayout llSearchIcon,
      @NonNull LinearLayout llSortType,
      @NonNull RecyclerView rvBatches,
      @NonNull SearchView searchView,
      @NonNull TextView tvBatchCount,
      @NonNull TextView tvFreeStudyMaterial,
      @NonNull TextView tvNoBatchText,
      @NonNull TextView tvNoBatchTextSubTitle,
      @NonNull TextView tvSearch,
      @NonNull TextView tvSignUpLabel1,
      @NonNull TextView tvSortBy) {
    this.rootView = rootView;
    this.btSignup = btSignup;
    this.layoutSearchContainer = layoutSearchContainer;
    this.llHelpVideos = llHelpVideos;
    this.llHelpVideosCenter = llHelpVideosCenter;
    this.llNoBatches = llNoBatches;
    this.llSearchIcon = llSearchIcon;
    this.llSortType = llSortType;
    this.rvBatches = rvBatches;
    this.searchView = searchView;
    this.tvBatchCount = tvBatchCount;
    this.tvFreeStudyMaterial = tvFreeStudyMaterial;
    this.tvNoBatchText = tvNoBatchText;
    this.tvNoBatchTextSubTitle = tvNoBatchTextSubTitle;
    this.tvSearch = tvSearch;
    this.tvSignUpLabel1 = tvSignUpLabel1;
    this.tvSortBy = tvSortBy;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBatchBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // With the labelled block, each failed lookup jumps straight to the throw after the block with
    // a single break. Reaching the return inside means all sixteen views were found, so the throw
    // is reached only through a break.
    missing: {
      // missingId is set before each lookup, so at a break it holds the field name of the view
      // just sought. For example, if bt_signup exists but layout_search_container does not, the
      // message ends in layoutSearchContainer.
      missingId = "btSignup";
      Button btSignup = rootView.findViewById(R.id.bt_signup);
      if (btSignup == null) {
        break missing;
      }

      missingId = "layoutSearchContainer";
      LinearLayout layoutSearchContainer = rootView.findViewById(R.id.layout_search_container);
      if (layoutSearchContainer == null) {
        break missing;
      }

      missingId = "llHelpVideos";
      View llHelpVideosView = rootView.findViewById(R.id.ll_help_videos);
      if (llHelpVideosView == null) {
        break missing;
      }
      // HelpVideoBinding.bind can itself throw if tv_help_text is missing inside the include. That
      // message names tvHelpText, not llHelpVideos.
      HelpVideoBinding llHelpVideos = HelpVideoBinding.bind(llHelpVideosView);

      missingId = "llHelpVideosCenter";
      View llHelpVideosCenterView = rootView.findViewById(R.id.ll_help_videos_center);
      if (llHelpVideosCenterView == null) {
        break missing;
      }
      HelpVideoBinding llHelpVideosCenter = HelpVideoBinding.bind(llHelpVideosCenterView);

      missingId = "llNoBatches";
      LinearLayout llNoBatches = rootView.findViewById(R.id.ll_no_batches);
      if (llNoBatches == null) {
        break missing;
      }

      missingId = "llSearchIcon";
      LinearLayout llSearchIcon = rootView.findViewById(R.id.ll_search_icon);
      if (llSearchIcon == null) {
        break missing;
      }

      missingId = "llSortType";
      LinearLayout llSortType = rootView.findViewById(R.id.ll_sort_type);
      if (llSortType == null) {
        break missing;
      }

      missingId = "rvBatches";
      RecyclerView rvBatches = rootView.findViewById(R.id.rv_batches);
      if (rvBatches == null) {
        break missing;
      }

      missingId = "searchView";
      SearchView searchView = rootView.findViewById(R.id.search_view);
      if (searchView == null) {
        break missing;
      }

      missingId = "tvBatchCount";
      TextView tvBatchCount = rootView.findViewById(R.id.tv_batch_count);
      if (tvBatchCount == null) {
        break missing;
      }

      missingId = "tvFreeStudyMaterial";
      TextView tvFreeStudyMaterial = rootView.findViewById(R.id.tv_free_study_material);
      if (tvFreeStudyMaterial == null) {
        break missing;
      }

      missingId = "tvNoBatchText";
      TextView tvNoBatchText = rootView.findViewById(R.id.tv_no_batch_text);
      if (tvNoBatchText == null) {
        break missing;
      }

      missingId = "tvNoBatchTextSubTitle";
      TextView tvNoBatchTextSubTitle = rootView.findViewById(R.id.tv_no_batch_text_sub_title);
      if (tvNoBatchTextSubTitle == null) {
        break missing;
      }

      missingId = "tvSearch";
      TextView tvSearch = rootView.findViewById(R.id.tv_search);
      if (tvSearch == null) {
        break missing;
      }

      missingId = "tvSignUpLabel1";
      TextView tvSignUpLabel1 = rootView.findViewById(R.id.tv_sign_up_label1);
      if (tvSignUpLabel1 == null) {
        break missing;
      }

      missingId = "tvSortBy";
      TextView tvSortBy = rootView.findViewById(R.id.tv_sort_by);
      if (tvSortBy == null) {
        break missing;
      }

      // The root is cast to LinearLayout only here, after every lookup has passed.
      return new LayoutBatchBinding((LinearLayout) rootView, btSignup, layoutSearchContainer, llHelpVideos, llHelpVideosCenter, llNoBatches, llSearchIcon, llSortType, rvBatches, searchView, tvBatchCount, tvFreeStudyMaterial, tvNoBatchText, tvNoBatchTextSubTitle, tvSearch, tvSignUpLabel1, tvSortBy);
    }
    // The message is the fixed prefix joined to the Java field name, for example "Missing required
    // view with ID: rvBatches", not the resource id rv_batches.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
