// Stand-in for the maker's base library (not served): the repository type that the view models name.
package unnamed

open class BaseRepository<T>
