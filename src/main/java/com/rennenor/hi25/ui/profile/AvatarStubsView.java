/*
 * A paged participants view that shows every avatar stub as a selectable page, and tracks at most
 * one selected id. init builds the pages, each with id equal to its position, and installs a click
 * listener. The listener clears the old highlight, then either selects the clicked id or toggles
 * the selection off, and enables or disables the profile submit button to match. setPosition
 * clears any selection and jumps to the page for a given stub.
 */
package com.rennenor.hi25.ui.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.ui.room.presentation.ParticipantAssigner;
import com.rennenor.hi25.ui.room.presentation.ParticipantViewHolder;
import com.rennenor.hi25.ui.room.presentation.ParticipantsView;

import java.util.ArrayList;
import java.util.List;

public class AvatarStubsView extends ParticipantsView {

  /**
   * Null means nothing is selected; getSelectedAvatarStub then returns null.
   */
  Long selectedId;

  public AvatarStubsView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public AvatarStub getSelectedAvatarStub() {
    if (selectedId == null) {
      return null;
    }

    return AvatarStub.getAvatarStubById(selectedId);
  }

  void init(final ProfileContract.View view) {
    List<ParticipantAssigner> assigners = new ArrayList<>();
    // The page count is ten times one less than the number of AvatarStub values; with 5 values
    // that is 40 pages with ids 0 to 39.
    int pageCount = (AvatarStub.values().length - 1) * 10;

    for (int i = 0; i < pageCount; i++) {
      final Long id = (long) i;
      final AvatarStub stub = AvatarStub.getAvatarStub(id);

      assigners.add(new ParticipantAssigner() {
        @Override
        public Long getUserId() {
          return id;
        }

        @Override
        public void assign(ParticipantViewHolder holder) {
          holder.showAvatarStub(stub.bigResourceId);
        }
      });
    }

    assign(assigners, 0);

    final AvatarStubsView stubsView = this;

    setListener((selectedId) -> {
      // The old page is always unhighlighted first, even when the same page is clicked again.
      if (stubsView.selectedId != null) {
        stubsView.update(new ParticipantAssigner() {
          @Override
          public Long getUserId() {
            return stubsView.selectedId;
          }

          @Override
          public void assign(ParticipantViewHolder holder) {
            holder.setParticipantSelected(false);
          }
        });
      }

      // A click on the selected id clears the selection and disables submit, so clicking twice
      // toggles it.
      if (!selectedId.equals(stubsView.selectedId)) {
        stubsView.selectedId = selectedId;
        stubsView.update(new ParticipantAssigner() {
          @Override
          public Long getUserId() {
            return selectedId;
          }

          @Override
          public void assign(ParticipantViewHolder holder) {
            holder.setParticipantSelected(true);
          }
        });
        view.setProfileSelectAvatarStubSubmitEnabled(true);
      } else {
        stubsView.selectedId = null;
        view.setProfileSelectAvatarStubSubmitEnabled(false);
      }
    });
  }

  void setPosition(AvatarStub userImage) {
    if (selectedId != null) {
      update(new ParticipantAssigner() {
        @Override
        public Long getUserId() {
          return selectedId;
        }

        @Override
        public void assign(ParticipantViewHolder holder) {
          holder.setParticipantSelected(false);
        }
      });
      selectedId = null;
    }

    // Starts in the middle block of pages; with 5 values and a stub id of 2 the position is 4 * 5
    // + 2 = 22. The jump is not animated.
    int position = (AvatarStub.values().length - 1) * 5 + (int) userImage.getAvatarStubId();
    setCurrentItem(position, false);
  }

}
