package com.callatro.prospector;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

class ProspectDetailsFragment$2
  implements ViewPager.OnPageChangeListener
{
  final ProspectDetailsFragment fragment;
  final ProspectDetailsFragment.PickerPagerAdapter adapter;

  ProspectDetailsFragment$2(ProspectDetailsFragment fragment, ProspectDetailsFragment.PickerPagerAdapter adapter)
  {
    this.fragment = fragment;
    this.adapter = adapter;
  }
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  public void onPageSelected(int position)
  {
    // Every picker label is reset to gray first, so only the selected page ends up highlighted.
    for (int i = 0; i < this.adapter.mPickerViews.size(); i++) {
      this.adapter.mPickerViews.get(i).setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.company_gray_2));
    }
    this.adapter.mPickerViews.get(position).setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.prospector_details_selected_status));
    // The page index is saved as the contact's status, so page order must match the status values.
    this.fragment.saveStatusForContact(position);
  }
  
  public void onPageScrollStateChanged(int state) {}
}
