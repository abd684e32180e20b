package androidx.databinding;

/**
 * Stands in for the mapper the data-binding processor generates: DataBindingUtil creates it and
 * finds the app's bindings through it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.renleno.lanvolin.DataBinderMapperImpl());
  }
}
