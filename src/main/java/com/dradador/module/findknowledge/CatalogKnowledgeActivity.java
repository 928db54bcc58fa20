package com.dradador.module.findknowledge;

import com.dradador.module.excellent.CatalogCourseActivity;

/**
 * Documents of one library catalog (extra id): the same drill-down and paged list as the course
 * catalogs, over the library's catalog tree.
 */
public class CatalogKnowledgeActivity extends CatalogCourseActivity {
}
