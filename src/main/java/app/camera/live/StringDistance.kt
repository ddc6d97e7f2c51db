package app.camera.live

object StringDistance {
    /**
     * Returns the edit count to the fixed reference, case-sensitive. 0 means an exact match.
     * "ROYAL OMAN POLICE" gives 21, since all 21 missing characters must be inserted.
     */
    fun computeDistance(inputString: String): Int {
        val referenceString = "ROYAL OMAN POLICE D.G. OF CIVIL STATUS"
        val m = inputString.length
        val n = referenceString.length

        // Uses a full (m+1)x(n+1) table. Empty input returns 38, the reference length.
        val dp = Array(m + 1) { IntArray(n + 1) }

        // Levenshtein edit distance to the reference string
        for (i in 0..m) {
            for (j in 0..n) {
                if (i == 0) {
                    dp[i][j] = j // If input string is empty, insert all characters
                } else if (j == 0) {
                    dp[i][j] = i // If reference string is empty, delete all characters
                } else {
                    val insertCost = dp[i][j - 1] + 1
                    val deleteCost = dp[i - 1][j] + 1
                    val replaceCost = dp[i - 1][j - 1] + (if (inputString[i - 1] == referenceString[j - 1]) 0 else 1)

                    dp[i][j] = minOf(insertCost, deleteCost, replaceCost)
                }
            }
        }

        return dp[m][n]
    }
}
