package com.task;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  // Mappers of the modules this one depends on.
  @Override
  public final List<DataBinderMapper> a() {
    // Returns a new list each call, holding only the data binding base adapters mapper.
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(
      new androidx.databinding.library.baseAdapters.DataBinderMapperImpl()
    );
    return result;
  }
}
