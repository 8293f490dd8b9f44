package app.filebrowser

/** Owner of a breadcrumb bar (Odading), told when a crumb is tapped. */
interface BreadcrumbListener
