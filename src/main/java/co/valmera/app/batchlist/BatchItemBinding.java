/*
 * Wraps an inflated batch-list item layout and holds direct references to its card, footer, three
 * circular student images and six text views. inflate builds the view tree from the layout and
 * hands it to bind. bind looks up each child by ID in a fixed order and passes them all to the
 * private constructor. A binding exists only when every lookup succeeds; otherwise bind throws,
 * naming the first view it could not find.
 */
package co.valmera.app.batchlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.nick.jcdwb.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.card.MaterialCardView;

public final class BatchItemBinding {
  /**
   * Root of the item's view tree, returned by getRoot. bind casts it to LinearLayout, so a root of
   * any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Binding for the nested footer layout, built from the view found under common_layout_footer
   * rather than looked up field by field here.
   */
  @NonNull
  public final FooterBinding footer;

  @NonNull
  public final CircularImageView studentImage1;

  @NonNull
  public final CircularImageView studentImage2;

  @NonNull
  public final CircularImageView studentImage3;

  @NonNull
  public final TextView addStudentText;

  @NonNull
  public final TextView archiveStatusText;

  @NonNull
  public final TextView askedToJoinText;

  @NonNull
  public final TextView batchNameText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView studentsCountText;

  private BatchItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardView,
      @NonNull FooterBinding footer, @NonNull CircularImageView studentImage1,
      @NonNull CircularImageView studentImage2, @NonNull CircularImageView studentImage3,
      @NonNull TextView addStudentText, @NonNull TextView archiveStatusText,
      @NonNull TextView askedToJoinText, @NonNull TextView batchNameText,
      @NonNull TextView labelText, @NonNull TextView studentsCountText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.footer = footer;
    this.studentImage1 = studentImage1;
    this.studentImage2 = studentImage2;
    this.studentImage3 = studentImage3;
    this.addStudentText = addStudentText;
    this.archiveStatusText = archiveStatusText;
    this.askedToJoinText = askedToJoinText;
    this.batchNameText = batchNameText;
    this.labelText = labelText;
    this.studentsCountText = studentsCountText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so root is always
    // the item itself; passing true would make inflate return the parent, which bind would then
    // treat as the item root. The parent is still passed so the layout's params are resolved
    // against it.
    View root = inflater.inflate(R.layout.item_batch_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Each lookup first records its name in missingId and breaks out of this labeled block on
    // null, which skips the return. The throw below therefore reports only the first missing view:
    // if tv_asked_to_join is absent after the card, footer, images and two texts were found, the
    // message ends with "tvAskedToJoin".
    missing: {
      missingId = "cardView";
      MaterialCardView cardView = rootView.findViewById(R.id.card_view);
      if (cardView == null) {
        break missing;
      }

      missingId = "commonLayoutFooter";
      View commonLayoutFooter = rootView.findViewById(R.id.common_layout_footer);
      if (commonLayoutFooter == null) {
        break missing;
      }
      // Runs only after the footer view is known to exist, so the nested binding is never handed
      // null.
      FooterBinding footer = FooterBinding.bind(commonLayoutFooter);

      missingId = "ivStudent1";
      CircularImageView studentImage1 = rootView.findViewById(R.id.iv_student_1);
      if (studentImage1 == null) {
        break missing;
      }

      missingId = "ivStudent2";
      CircularImageView studentImage2 = rootView.findViewById(R.id.iv_student_2);
      if (studentImage2 == null) {
        break missing;
      }

      missingId = "ivStudent3";
      CircularImageView studentImage3 = rootView.findViewById(R.id.iv_student_3);
      if (studentImage3 == null) {
        break missing;
      }

      missingId = "tvAddStudent";
      TextView addStudentText = rootView.findViewById(R.id.tv_add_student);
      if (addStudentText == null) {
        break missing;
      }

      missingId = "tvArchiveStatus";
      TextView archiveStatusText = rootView.findViewById(R.id.tv_archive_status);
      if (archiveStatusText == null) {
        break missing;
      }

      missingId = "tvAskedToJoin";
      TextView askedToJoinText = rootView.findViewById(R.id.tv_asked_to_join);
      if (askedToJoinText == null) {
        break missing;
      }

      missingId = "tvBatchName";
      TextView batchNameText = rootView.findViewById(R.id.tv_batch_name);
      if (batchNameText == null) {
        break missing;
      }

      missingId = "tvLabel";
      TextView labelText = rootView.findViewById(R.id.tv_label);
      if (labelText == null) {
        break missing;
      }

      missingId = "tvStudentsCount";
      TextView studentsCountText = rootView.findViewById(R.id.tv_students_count);
      if (studentsCountText == null) {
        break missing;
      }

      return new BatchItemBinding((LinearLayout) rootView, cardView, footer, studentImage1,
          studentImage2, studentImage3, addStudentText, archiveStatusText, askedToJoinText,
          batchNameText, labelText, studentsCountText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
