/*
 * Wraps a course-update answer: a data object and an accepted flag. The data object holds
 * metaData, with the last-modified time string and the counts per kind in Resources, and the
 * changed ContentBaseModel items. Every field is read through getters only.
 */
package co.valmera.app.data.model.videostore.contentupdates;

import java.util.ArrayList;

import co.valmera.app.data.model.videostore.content.ContentBaseModel;

/** What changed in a course since its previous version, and whether the user accepted it. */
public class GetCourseUpdatesModel {
    private CourseUpdateBaseModel data;
    /**
     * Primitive, so an absent value reads as false.
     */
    private boolean accepted;

    public CourseUpdateBaseModel getData() {
        return data;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public static class CourseUpdateBaseModel {
        private MetaData metaData;
        /**
         * Starts as an empty list, so getContentUpdates returns non-null unless deserialization
         * sets null over it.
         */
        private ArrayList<ContentBaseModel> contentUpdates = new ArrayList<>();

        public MetaData getMetaData() {
            return metaData;
        }

        public ArrayList<ContentBaseModel> getContentUpdates() {
            return contentUpdates;
        }
    }

    public static class MetaData {
        private String lastModified;
        private Resources resources;

        public String getLastModified() {
            return lastModified;
        }

        public Resources getResources() {
            return resources;
        }
    }

    /** How many of the updates are videos, files and tests. */
    public static class Resources {
        /**
         * Boxed counts, so a missing kind reads as null rather than 0.
         */
        private Integer videos;
        private Integer files;
        private Integer tests;

        public Integer getVideos() {
            return videos;
        }

        public Integer getFiles() {
            return files;
        }

        public Integer getTests() {
            return tests;
        }
    }
}
