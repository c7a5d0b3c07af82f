/*
 * Registering the app's mapper in the constructor sends every binding lookup on to the app's own
 * generated bindings.
 */
package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads; the data-binding compiler writes it in an Android build.
 * It hands on the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.galsanix.flasheye.DataBinderMapperImpl());
  }
}
