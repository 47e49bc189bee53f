package com.garrinia.undercooked;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.chip.Chip;
import com.garrinia.undercooked.map.RestaurantLayerGroup;
import com.garrinia.undercooked.map.SharedPreferencesWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.XmlRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderThemeStyleMenu;
import org.mapsforge.map.rendertheme.internal.MapsforgeThemes;

public class MapActivity extends AppCompatActivity {
    protected static final String LATITUDE = "latitude";
    protected static final String LONGITUDE = "longitude";
    protected static final String ZOOM_LEVEL = "zoomLevel";


    /**
     * The map file must exist under this name in the first external media directory.
     */
    protected static final String TOULOUSE_MAP = "midi-pyrenees.map";  // Zone d'exemple

    /**
     * This is the fallback center when no position is saved. Its center point is about 43.6034,
     * 1.442527.
     */
    protected static final BoundingBox ROUGHLY_CAPITOLE = new BoundingBox(43.603, 1.442275, 43.6038, 1.442779);

    protected MapView mapView;
    protected SharedPreferencesWrapper preferences;
    protected XmlRenderThemeStyleMenu renderThemeStyleMenu;
    protected List<TileCache> tileCaches = new ArrayList<>();

    /**
     * Returns the file name of the map to render.
     *
     * @return the map file name.
     */
    protected String getMapFileName() {
        return TOULOUSE_MAP;
    }

    /**
     * Returns the render theme.
     *
     * @return the render theme that should be used.
     */
    protected XmlRenderTheme getRenderTheme() {
        return MapsforgeThemes.OSMARENDER;
    }

    /**
     * Returns the directory in which to search for a map file.
     *
     * @return the directory to search for a map file.
     */
    protected File getMapFileDirectory() {
        return getExternalMediaDirs()[0];
    }

    /**
     * Returns the map data store read from the map file.
     *
     * @return a map data store instance (never null).
     */
    protected MapDataStore getMapFile() {
        // A new MapFile is opened on every call. createLayers calls this twice, once for the tile
        // layer and once for the restaurant group.
        return new MapFile(new File(this.getMapFileDirectory(), getMapFileName()));
    }

    /**
     * Returns the identifier of this map as used for persistence.
     *
     * @return the identifier of this map.
     */
    protected String getPersistableId() {
        // The class name keys both the preferences file and the tile cache, and is also used as
        // the page title. A subclass therefore gets its own saved position and cache.
        return getClass().getSimpleName();
    }

    protected void initializePosition(MapViewPosition mapViewPosition) {
        mapViewPosition.setMapPosition(restoreLastPositionFromDiskOrDefault());
        mapViewPosition.setZoomLevelMax(this.getZoomLevelMax());
        mapViewPosition.setZoomLevelMin(this.getZoomLevelMin());
    }

    protected void createSharedPreferences() {
        this.preferences = new SharedPreferencesWrapper(getSharedPreferences(getPersistableId(), MODE_PRIVATE));
    }

    protected void createMapViews() {
        mapView = getMapView();
        initializePosition(mapView.getModel().mapViewPosition);
    }

    protected void createLayers() {
        TileRendererLayer tileRendererLayer = new TileRendererLayer(this.tileCaches.get(0),
                this.getMapFile(), this.mapView.getModel().mapViewPosition, false, true, false,
                AndroidGraphicFactory.INSTANCE);
        tileRendererLayer.setXmlRenderTheme(this.getRenderTheme());
        this.mapView.addLayer(tileRendererLayer);

        // This group shares the tile cache and is added second, so it sits at layer index 1, which
        // displayRestaurant relies on.
        RestaurantLayerGroup restaurantLayerGroup = new RestaurantLayerGroup(
                this,
                this.tileCaches.get(0),
                this.getMapFile(),
                this.mapView.getModel().mapViewPosition,
                new AndroidBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.restaurant_marker_2)),
                mapView
        );
        this.mapView.addLayer(restaurantLayerGroup);
    }

    protected void createTileCaches() {
        this.tileCaches.add(AndroidUtil.createTileCache(this, this.getPersistableId(),
                this.mapView.getModel().displayModel.getTileSize(), this.getScreenRatio(),
                this.mapView.getModel().frameBufferModel.getOverdrawFactor()));
    }

    protected void createControls() {
        this.mapView.getMapScaleBar().setVisible(true);

        this.mapView.setBuiltInZoomControls(this.hasZoomControls());
        this.mapView.getMapZoomControls().setZoomLevelMin(this.getZoomLevelMin());
        this.mapView.getMapZoomControls().setZoomLevelMax(this.getZoomLevelMax());
        this.mapView.getMapZoomControls().setZoomControlsGravity(Gravity.BOTTOM | Gravity.END);
        this.mapView.getMapZoomControls().setMarginVertical(200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters. Preferences must exist before createMapViews restores the position.
        // mapsforge's graphic factory must exist before the map view is made.
        // The map view must exist before the tile cache reads its tile size and overdraw factor.
        // The cache must exist before createLayers takes tileCaches.get(0).
        this.createSharedPreferences();
        AndroidGraphicFactory.createInstance(getApplication());
        this.createMapViews();
        this.createTileCaches();
        this.checkPermission();
        this.createControls();
        this.createLayers();

        // Set page title
        this.setTitle(this.getClass().getSimpleName());

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.map), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

    }

    @Override
    protected void onPause() {
        // The position is saved on pause rather than on destroy, because the process may be killed
        // after onPause without onDestroy running.
        this.dumpLastPositionToDiskBeforeExit();

        super.onPause();
    }

    private void dumpLastPositionToDiskBeforeExit() {
        // Save last displayed position as map center and zoom level
        MapViewPosition mapViewPosition = this.mapView.getModel().mapViewPosition;
        preferences.putDouble(LATITUDE, mapViewPosition.getCenter().latitude);
        preferences.putDouble(LONGITUDE, mapViewPosition.getCenter().longitude);
        // The zoom level is stored as a byte and read back as a byte in
        // restoreLastPositionFromDiskOrDefault.
        preferences.putByte(ZOOM_LEVEL, mapViewPosition.getZoomLevel());
        preferences.save();
    }

    private void checkPermission() {
    }

    /**
     * Each key falls back on its own. A missing latitude, longitude or zoom takes the Capitole
     * center or zoom 15 independently of the others.
     */
    private MapPosition restoreLastPositionFromDiskOrDefault() {
        LatLong defaultCenter = ROUGHLY_CAPITOLE.getCenterPoint();
        double centerLatitude = preferences.getDouble(LATITUDE, defaultCenter.latitude);
        double centerLongitude = preferences.getDouble(LONGITUDE, defaultCenter.longitude);
        LatLong center = new LatLong(centerLatitude, centerLongitude);
        byte zoomLevel = preferences.getByte(ZOOM_LEVEL, this.getZoomLevelDefault());
        return new MapPosition(center, zoomLevel);
    }

    @Override
    protected void onDestroy() {
        // Map layers are destroyed before the shared bitmap cache is cleared. The cache list is
        // emptied last.
        this.mapView.destroyAll();
        AndroidGraphicFactory.clearResourceMemoryCache();
        this.tileCaches.clear();

        super.onDestroy();
    }

    /**
     * Purges the current tile caches.
     */
    protected void purgeTileCaches() {
        for (TileCache tileCache : this.tileCaches) {
            tileCache.purge();
        }
        // After purging, the list is empty, so createLayers would fail on get(0) until
        // createTileCaches runs again.
        this.tileCaches.clear();
    }

    /**
     * Redraws the currently visible map layers.
     */
    protected void redrawLayers() {
        this.mapView.getLayerManager().redrawLayers();
    }

    /**
     * Returns true if built-in zoom controls should be displayed.
     *
     * @return true if controls should be displayed.
     */
    protected boolean hasZoomControls() {
        return true;
    }

    /**
     * Returns whether the zoom controls should, if present, be auto-hidden.
     *
     * @return auto-hide zoom controls.
     */
    protected boolean isZoomControlsAutoHide() {
        return true;
    }

    /**
     * Returns the screen ratio of this map, used when creating the tile cache.
     *
     * @return the screen ratio of the map.
     */
    protected float getScreenRatio() {
        return 1.0f;
    }

    /**
     * Sets the map layout as content view and returns its MapView.
     *
     * @return the MapView of the layout.
     */
    protected MapView getMapView() {
        // Besides returning the view, this sets the content view, so it must run before
        // findViewById(R.id.map) in onCreate.
        setContentView(R.layout.activity_map);
        return findViewById(R.id.mapView);
    }

    /**
     * Returns the zoom level used when showing the map for the first time.
     *
     * @return the zoom level used when showing the map for the first time.
     */
    protected byte getZoomLevelDefault() {
        return 15;
    }

    /**
     * Returns the maximum zoom level of the map.
     *
     * @return the maximum zoom level of the map.
     */
    protected byte getZoomLevelMax() {
        return 19;
    }

    /**
     * Returns the minimum zoom level of the map.
     *
     * @return the minimum zoom level of the map.
     */
    protected byte getZoomLevelMin() {
        return 13;
    }

    /**
     * The maximum width of a text in the map as a percent of the viewport width.
     *
     * @return width factor in the range 0 to 1 for text width scaling.
     */
    protected float getMaxTextWidthFactor() {
        return 0.7f;
    }

    public void displayRestaurant(View v) {
        Chip chip = (Chip) v;
        // Index 1 is the restaurant layer group only while createLayers adds the tile layer first
        // and the group second.
        mapView.getLayerManager().getLayers().get(1).setVisible(chip.isChecked());
    }
}
