package model

// A page of the server pager; type 0 is the default pick.
class ServerItem(val type: Int = 1) {
    /**
     * Fields start empty and are filled in after construction.
     */
    var title = ""
    var country = ""
    var host = ""
    var port = ""
    var protocol = ""
}
