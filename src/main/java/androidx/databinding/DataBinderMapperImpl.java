package androidx.databinding;

/** Written as the data binding compiler generates it; DataBindingUtil instantiates this class by name. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.sec.android.app.playgalaxy.link.DataBinderMapperImpl());
  }
}
