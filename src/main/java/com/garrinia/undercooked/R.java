package com.garrinia.undercooked;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int attribution_margin = 2131099730;
        public static int attribution_size = 2131099731;
        public static int controls_margin = 2131099745;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int gusteau_background = 2131165340;
        public static int ic_launcher_background = 2131165353;
        public static int ic_launcher_foreground = 2131165354;
        public static int restaurant_marker_2 = 2131165440;

        private drawable() {
        }
    }

    public static final class layout {
        public static int activity_booking = 2131427356;
        public static int activity_camera = 2131427357;
        public static int activity_filecheck = 2131427358;
        public static int activity_filter = 2131427359;
        public static int activity_info = 2131427360;
        public static int activity_map = 2131427361;
        public static int activity_review = 2131427362;
        public static int activity_view_bookings = 2131427363;
        public static int booking_item = 2131427364;
        public static int review_item = 2131427444;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int gusteau = 2131558400;
        public static int gusteau_foreground = 2131558401;
        public static int gusteau_round = 2131558402;
        public static int ic_launcher = 2131558403;
        public static int ic_launcher_round = 2131558404;

        private mipmap() {
        }
    }

    public static final class style {
        public static int Base_Theme_Undercooked = 2131820663;
        public static int Theme_Undercooked = 2131821243;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131035072;

        private color() {
        }
    }

    public static final class id {
        public static int attribution = 2131230807;
        public static int bookingDate = 2131230823;
        public static int bookingPeople = 2131230824;
        public static int booking_container = 2131230825;
        public static int button3 = 2131230836;
        public static int buttonBarInfoPage = 2131230837;
        public static int buttonTakePhoto = 2131230839;
        public static int buttonTakePhotoFull = 2131230840;
        public static int button_laisser_avis = 2131230841;
        public static int button_reservations = 2131230842;
        public static int button_reserver = 2131230843;
        public static int calendarView = 2131230845;
        public static int capturedImage = 2131230848;
        public static int chipGroup = 2131230860;
        public static int confirmReview = 2131230871;
        public static int dateOfBookingLabel = 2131230888;
        public static int filterBar = 2131230944;
        public static int filterDeepFry = 2131230945;
        public static int filterNone = 2131230946;
        public static int filterShake = 2131230947;
        public static int imageViewFilter = 2131230984;
        public static int info_page = 2131230989;
        public static int info_scroll_view = 2131230990;
        public static int informations = 2131230991;
        public static int leaveAReviewLabel = 2131231000;
        public static int loadingOverlay = 2131231010;
        public static int loadingText = 2131231011;
        public static int map = 2131231013;
        public static int mapView = 2131231014;
        public static int numberOfPeopleLabel = 2131231094;
        public static int numberOfPeopleText = 2131231095;
        public static int photoContainer = 2131231131;
        public static int previewView = 2131231136;
        public static int progressBar = 2131231137;
        public static int progressText = 2131231138;
        public static int review = 2131231147;
        public static int reviewImage = 2131231148;
        public static int reviewText = 2131231149;
        public static int review_container = 2131231150;
        public static int review_scroll_view = 2131231151;
        public static int scrollPhotos = 2131231166;
        public static int seekBar = 2131231179;
        public static int show_restaurants = 2131231189;
        public static int undercooked = 2131231276;
        public static int validateFilter = 2131231281;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131755038;
        public static int copyright_osm = 2131755075;
        public static int gcm_defaultSenderId = 2131755084;
        public static int google_api_key = 2131755085;
        public static int google_app_id = 2131755086;
        public static int google_crash_reporting_api_key = 2131755087;
        public static int google_storage_bucket = 2131755088;
        public static int laisser_un_avis = 2131755092;
        public static int photo_de_l_avis = 2131755205;
        public static int project_id = 2131755206;
        public static int reservations = 2131755207;
        public static int reserver = 2131755208;
        public static int show_pics = 2131755213;
        public static int show_restaurants = 2131755214;

        private string() {
        }
    }
}
