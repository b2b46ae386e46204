package app.com.workforce.webServices.initWebService

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.module.GlideModule

import java.io.InputStream

/**
 * Glide's loader of image URLs (named in the manifest), sending each image request to the server
 * [BackendSetting] names, as the HTTP clients do.
 */
class BackendGlideModule : GlideModule {
    /**
     * Glide's default options are left as they are.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace, not append, makes this the only GlideUrl-to-InputStream loader. Every image
        // then goes through BackendSetting.url.
        registry.replace(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(factory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> =
                object : ModelLoader<GlideUrl, InputStream> {
                    val http = HttpGlideUrlLoader()

                    // Because every URL is accepted, no other loader for this type is consulted.
                    override fun handles(model: GlideUrl) = true

                    // The URL is rewritten on each load, so a property set later applies to the
                    // next image fetched.
                    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                        http.buildLoadData(GlideUrl(BackendSetting.url(model.toStringUrl())), width, height, options)
                }

            override fun teardown() {
            }
        })
    }
}
