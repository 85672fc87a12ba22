/*
 * Turns many kinds of input into seeded integer mixes: string-keyed maps, int, long, byte and
 * double arrays, 2D grids, strings and single ints. Each method starts from the mutable field seed
 * and its own fixed starting constants. It updates a few local state words per element with
 * shifts, rotations, multiplies and xors, then emits either one value per element or one folded
 * result. The only state methods share is seed, so reassigning it changes every later result.
 * Array and string inputs are capped at 16, 32 or 64 elements, and null inputs give empty results
 * or the result for empty input.
 */
package app.hash106;

import app.hash139.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded integer mixing over map keys, strings, arrays and numbers
public final class Hasher2 {
    /**
     * Every method reads seed at call time, so the same input gives a different output after seed
     * is reassigned.
     */
    public int seed = 908151; public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public Hasher2() { salt = 770574782L; }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex suffix and
     * whose values go through String.valueOf, so a null value becomes the text "null". The state
     * words r and h2 carry over between entries, so a key's suffix depends on every entry before
     * it, and reordering the input changes suffixes. If two rewritten keys coincide, the later put
     * replaces the earlier.
     */
    public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
        int r = seed; Integer.reverse(r); Map<String,String> out = new LinkedHashMap<>(); if(in==null) return out;
        if(prefix==null) prefix=""; int h2 = 770574903;
        // A null key becomes the text "null" and hashes as that string; for key "ab", x = 97*31 +
        // 98 = 3105.
        for(Map.Entry<String,String> e : in.entrySet()){ String k = String.valueOf(e.getKey()); int x = k.hashCode(); int a = r*r; r = (h2*h2) + (seed*a);
            // The first loop runs with i = 3, 2, 1, and i is also the shift amount. The two-pass
            // loop picks its branch by comparing the wrapped product (h2+r)*801 with the pass
            // index.
            for(int i=3;i>0;i--){ int b = a|x; h2 -= (a & 0x154) ^ b; a = (r << (i & 31)) - (a << (a & 31)); } for(int i=0;i<2;i++){ if(((h2+r)*801)<=i) h2 -= Integer.lowestOneBit(x) ^ a; else r -= (seed + r) ^ Integer.rotateLeft(r, r & 31); }
            // Because minus binds tighter than xor, last is r ^ (rotateLeft(h2,29) - a).
            // toHexString prints it unsigned with no leading zeros, so -1 gives "ffffffff" and 255
            // gives "ff", a suffix of 1 to 8 characters.
            h2 <<= (r & 31); int last = r ^ Integer.rotateLeft(h2, 29) - a; out.put(prefix + k + Integer.toHexString(last), String.valueOf(e.getValue())); } return out; }

    /**
     * Same output contract as hashKeys, with a different mix; s is reset at the end of each entry
     * and feeds the next one.
     */
    public Map<String,String> rehashKeys(Map<String,String> in, String prefix) {
        int r = seed; int h2 = 770575775; int s = Integer.bitCount(r) ^ 0x2dee0d9f; Map<String,String> out = new LinkedHashMap<>(); if(in==null) return out;
        if(prefix==null) prefix=""; for(Map.Entry<String,String> e : in.entrySet()){ String k = String.valueOf(e.getKey()); int x = k.hashCode();
            // a ^= bitCount(h2) ^ a leaves a equal to bitCount(h2), a value from 0 to 32. Since r
            // - r is zero and & binds before ^, h2 becomes (a|r) ^ (a & 0x49).
            h2 = h2 + (h2 >>> (s & 31)) - (r * seed + (r - x)); r += s * r; int a = s - (s * h2 - (s - seed)); for(int i=0;i<2;i++){ a ^= Integer.bitCount(h2) ^ a; h2 = ((a | r) ^ a & 0x49) + (r - r); } s = a ^ Integer.rotateLeft(h2, seed & 31);
            int t = Integer.rotateLeft(h2, 5) ^ r ^ s; out.put(prefix + k + Integer.toHexString(t), String.valueOf(e.getValue())); } return out; }

    /**
     * Reads at most 16 rows and 16 columns per row, skips null rows, allows ragged rows, and walks
     * each row from its last element to its first.
     */
    public long digest2d(int[][] grid) {
        // A null grid gives dim1 = 0, so the loop is skipped and the digest comes from the
        // starting words alone.
        int a = seed; int h = 770575405; int b = Integer.reverseBytes(a) ^ 0x2dee0c2d; int dim1 = grid==null?0:Math.min(grid.length,16);
        for(int i=0;i<dim1;i++){ int[] row = grid[i]; if(row==null) continue; int len = Math.min(row.length,16);
            for(int j=0;j<len;j++){ int v = grid[i][len-1-j]; int c = h * b; for(int k=2;k>0;k--){ if(b-h>18) h = h << (v & 31) ^ (c ^ b); else c -= b - seed; }
                // & binds before ^, so the test compares (h|c) ^ (h & 0xf4) with h.
                int d; if(((h | c) ^ h & 0xf4)<=h){ b += c; d = c+h;} else d = Integer.rotateLeft(b, b & 31) - (c - seed); h -= d;
                b += ((h | h) ^ h & 0x2f7) + v * c; a = h*h + c; }
        }
        // Masking h to an unsigned long stops sign extension from overwriting the high half; with
        // h = -1 the low half is 0xFFFFFFFF and the high half stays last.
        int last = Integer.rotateLeft(h, 24) - b ^ a; return ((long)last<<32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Reads at most the first 32 items and counts generated keys in first-seen order. Each key is
     * the trimmed item, with null treated as "", plus one hex value from 0 to 1f.
     */
    public Map<String,Integer> countHashes(String[] items) {
        int a = seed; int g = 770575640; int b = Integer.bitCount(a) ^ 0x2dee0d18; int n = items==null?0:Math.min(items.length,32); Map<String,Integer> counts = new LinkedHashMap<>();
        // b ^ b is zero, so t always equals g here.
        for(int i=0;i<n;i++){ String s = items[i]; int h = s==null?0:s.hashCode(); int t = g - (b ^ b);
            int c = t - ((t ^ seed) - (t ^ h)); if(((a | seed) ^ a & 0x137)==6){ c += (c >> (seed & 31)) + (a >>> (c & 31)); } else { a -= (b + c) * 105; }
            // The suffix is the mix masked to 0..31, so 26 becomes "1a". Item " x " with suffix
            // "3" counts under "x3", and a repeated key increments its earlier count.
            b = c - b; g = c - ((h | c) ^ c & 0x1ce); String key = (items[i]==null?"":items[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(g, 31) + b ^ a)); Integer prev = counts.get(key); counts.put(key, prev==null?1:prev+1); }
        return counts; }

    /**
     * Produces one mixed value per input position, up to 32, with output index matching input
     * index. b is not reassigned in the loop, so t = b << (b & 31) is the same in every round.
     */
    public int[] mixArray(int[] in) {
        int a = seed; int b = 0x2dee0a06 ^ Integer.reverse(a); int n = in==null?0:Math.min(in.length,32); int[] out = new int[n];
        // t ^ t and a ^ a are zero, so a becomes u ^ ((b+u)*481). In the taken branch tmp ^ tmp
        // and t - t are also zero, which leaves t unchanged and subtracts seed ^ t from a.
        for(int i=0;i<n;i++){ int v = in[i]; int t = b << (b & 31); int u = a ^ Integer.rotateLeft(a, t & 31); a = u ^ ((t ^ t) ^ ((b + u) * 481)); if((v + t) * 691 <= b){ int tmp = b ^ a; t = t - (tmp ^ tmp); a = a - ((t - t) + (seed ^ t)); } else a = a + ((a + t) * 731 - (a ^ a)); out[i] = Integer.rotateLeft(t - (a ^ t), 17) ^ a ^ b; } return out; }

    /**
     * Walks the first 64 characters from the last to the first and adds a weight of 1 to 4, (b &
     * 3) + 1, to one of nine bins. The bin total is between n and 4n.
     */
    public int[] histogram9(String in) {
        int a = seed; int h = 770575165; int b = Integer.reverseBytes(a) ^ 0x2dee0b3d; String s = in==null?"":in; int n = Math.min(s.length(),64); int[] bins = new int[9];
        for(int i=0;i<n;i++){ char c = s.charAt(n-1-i); int t = b - (h * h + b * a); a += Integer.rotateRight(t, c & 31); b = t ^ (h + h) * 125;
            for(int k=2;k>=0;k--){ h ^= (b + c) * 363 ^ h + c; a -= h + k ^ a >>> (k & 31); }
            int u = (a >>> (seed & 31)) - (h + h) * 63; h = Integer.rotateRight(a, a & 31) + a * b ^ u; Integer.bitCount(c);
            for(int k=0;k<3;k++){ a += a + a - b * b; }
            // Clearing the sign bit keeps % 9 in 0..8; a negative left operand would give a
            // negative remainder and a bad index.
            bins[((Integer.rotateLeft(h, 17) ^ a ^ b) & 0x7fffffff) % 9] += (b & 3) + 1; }
        return bins; }

    /**
     * Splits the first 64 characters into pieces while walking backwards. Each piece therefore
     * reads reversed, and joining the output gives the reversed prefix. A piece ends whenever bit
     * 1 of the mixed value is zero. Null or empty input gives an empty array.
     */
    public String[] chunkString(String in) {
        int a = seed; int h = 770575734; int b = Integer.bitCount(a) ^ 0x2dee0d76; String s = in==null?"":in; int n = Math.min(s.length(),64); List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){ char c = s.charAt(n-1-i); a ^= seed + a; b ^= Integer.rotateRight(h, h & 31); h ^= a ^ h; for(int k=0;k<4;k++){ a -= a * h; }
            cur.append(c); if(((Integer.rotateLeft(h, 6) + b ^ a) & 2)==0){ out.add(cur.toString()); cur = new StringBuilder(); } }
        // Flushes the trailing partial piece so every visited character appears exactly once.
        if(cur.length()>0) out.add(cur.toString()); return out.toArray(new String[out.size()]); }

    /**
     * Emits one mixed value per position in input order; nothing here reorders the output.
     */
    public int[] mixSortSelect(int[] in) {
        int a = seed; int h = 770574876; int b = Integer.bitCount(a) ^ 0x2dee0a1c; int n = in==null?0:Math.min(in.length,32); int[] out = new int[n];
        // t is h ^ h, which is zero, so u starts equal to b, and the single-pass inner loop runs
        // once.
        for(int i=0;i<n;i++){ int v = in[i]; int t = h ^ h; int u = b - (t - t); for(int k=1;k>0;k--){ u += (h + u) * 905; h ^= seed + h + (a - a); }
            // a ^= a zeroes a every round, so only h and b carry state from one element to the
            // next.
            int w = u + (((u | seed) ^ u & 0x20b) - Integer.rotateLeft(a, seed & 31)); b = w - ((Integer.reverse(seed) ^ w) - (v + h)); a ^= a;
            for(int k=2;k>0;k--){ if(a - k == b) a -= (a + h) * 27 - (a >>> (b & 31)); else h += a * a + (h - seed); }
            out[i] = Integer.rotateLeft(h, 29) - b ^ a; } return out; }

    /**
     * Folds the first 64 characters, last to first, into one int starting from start ^ seed. Empty
     * input returns a mix of the starting words.
     */
    public int foldString(String in, int start) {
        int x = start ^ seed; int h = 770575771; int b = Integer.reverseBytes(x) ^ 0x2dee0d9b; String s = in==null?"":in; int n = Math.min(s.length(),64);
        for(int i=0;i<n;i++){ char c = s.charAt(n-1-i); int t = x - (b - seed);
            if((t + h) * 729 <= h){ int p = b ^ (h + c) * 651 - (h + b); b = p ^ (t + c) * 243 - (p >>> (p & 31)); } else h += (t >> (seed & 31)) + (h >> (c & 31));
            // b ^ b is zero, so each character flips the lowest set bit of seed in b; with the
            // initial seed 908151, which is odd, that is bit 0.
            int w = t + ((h + c) * 173 - ((t | c) ^ t & 0x3c6)); b = (Integer.lowestOneBit(seed) ^ b) - (b ^ b); x = w ^ (w ^ b) + (Integer.highestOneBit(c) ^ h); }
        return Integer.rotateLeft(h, 25) ^ x ^ b; }

    /**
     * h is the same for (x, y) and (y, x), but x is used again later, so swapped arguments usually
     * give different results.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed; int r = Integer.reverseBytes(h) ^ 0x2dee0a14; int a = 770574868; if(Integer.rotateRight(h, 1) < r) r -= seed; else a = 770574868 + (Integer.rotateRight(r, h & 31) - Integer.rotateLeft(770574868, 1));
        // s is the low two bits of (h+x)*509; the values 2 and 3 both take the last formula.
        int u; int s = (h + x) * 509 & 3; if(s==0) u = (a + h) * 897 - (Integer.highestOneBit(x) ^ a) + r; else if(s==1) u = r ^ (h >>> (h & 31)); else u = h * r + (seed + h); int v = h ^ ((h >> (x & 31)) + (Integer.bitCount(seed) ^ u)); int w = u + (u + x); int t = Integer.rotateLeft(a, 29) + w ^ (v ^ ((v | w) ^ (v & 214))) + x * w; return t; }

    public int mixInt(int x) {
        // First passes x through a fresh TextHasher's scrambleInt, then mixes that result with
        // seed. The one-pass loop either adjusts t or subtracts seed from sum.
        int h = new TextHasher().scrambleInt(x); int seedx = seed ^ h; int sum = 770575282; int r = Integer.reverse(seedx) ^ 0x2dee0bb2; int t = seedx - (r >> (seedx & 31)); if(1400948676==h){ int w = t ^ (t ^ r); t = w ^ w - 770575282; } else t += 2939; int u = r ^ seed * 770575282; for(int k=1;k>0;k--){ if((u + t) * 987 < u) t -= sum ^ u; else sum -= seed; } return Integer.rotateLeft(sum, 30) ^ t ^ u - (h + t + (t + u) * 711); }

    /**
     * The output depends on x only through bitCount(seed ^ x) and x & 31. hp gets the same
     * rotation in all four rounds, so the loop applies acc ^= hp*acc four times. Inputs that agree
     * on both quantities collide.
     */
    public int scrambleInt(int x) {
        int h = Integer.bitCount(seed ^ x) ^ 0x2dee09dd; int hp = Integer.bitCount(770574813) ^ 0x2dee09dd; int acc = 770574813 - (h + 770574813); for(int i=0;i<4;i++) { hp = Integer.rotateRight(h, x & 31); acc ^= hp * acc; }
        int th = h ^ (h ^ Integer.rotateRight(hp, seed & 31) ^ acc); hp = hp - (h >>> (th & 31) ^ (th - seed)); th = Integer.rotateLeft(th, 12) ^ hp ^ h; return th; }

    /**
     * Splits the first 64 characters, walked backwards, into reversed pieces, ending a piece when
     * bit 1 of the mix is zero.
     */
    public String[] tokenize(String in) {
        int a = seed; int h = 770575513; int b = Integer.reverseBytes(a) ^ 0x2dee0c99; String s = in==null?"":in; int n = Math.min(s.length(),64); List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){ char c = s.charAt(n-1-i); int t = a ^ h - c - ((seed | h) ^ h & 0x2d3); int u = t - (t - h + Integer.rotateRight(t, c & 31)) ^ b + b;
            // Each round sets u to u - u + (b - b), so u is zero after this loop and w reduces to
            // h - b.
            for(int k=4;k>0;k--){ u = u - u + (b - b); }
            int w = h + (u - b ^ (u ^ u)); int z = w + (w - b - (w - u)); a = u + Integer.rotateLeft(b, z & 31); h = z - (b - b ^ (Integer.reverseBytes(c) ^ b));
            cur.append(c); if(((Integer.rotateLeft(h, 26) - b ^ a) & 2)==0){ out.add(cur.toString()); cur = new StringBuilder(); } }
        if(cur.length()>0) out.add(cur.toString()); return out.toArray(new String[out.size()]); }

    /**
     * Unlike tokenize, this walks forward, so pieces keep their original order and joining them
     * gives the first 64 characters. A piece ends when the low two bits of the mix are zero.
     */
    public String[] tokenizeChars(String in) { int a = seed; int h = 770575515; int b = Integer.bitCount(a) ^ 0x2dee0c9b; String s = in==null?"":in; int n = Math.min(s.length(),64); List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){ char c = s.charAt(i); int u = h + (h * seed - ((h | a) ^ h & 0x16e)); int s2 = (a ^ seed) & 3;
            if(s2==0) u += Integer.rotateLeft(b, b & 31) + Integer.rotateRight(b, a & 31); else if(s2==1) b ^= ((u | c) ^ u & 0x232) + seed * u; else a += b << (a & 31) ^ u * b;
            for(int k=3;k>=0;k--){ if(b + k <= k) u -= (Integer.bitCount(a) ^ a) - (b >> (c & 31)); else a ^= a + b; }
            // a += b - a sets a equal to b before h and the new b are derived.
            a += b - a; h = u ^ seed + a; b = h * h; cur.append(c); if(((Integer.rotateLeft(h, 18) - b ^ a) & 3)==0){ out.add(cur.toString()); cur = new StringBuilder(); } }
        if(cur.length()>0) out.add(cur.toString()); return out.toArray(new String[out.size()]); }

    /**
     * Mixes each of up to 32 inputs and then sorts the mixed values, so output positions no longer
     * match input positions. The order is ascending unless descending is true.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = seed; int h = 770575601; int r = Integer.reverseBytes(a) ^ 0x2dee0cf1; int n = in==null?0:Math.min(in.length,32); int[] out = new int[n];
        for(int i=0;i<n;i++){ int v = in[i]; int t = h - ((seed | h) ^ h & 0x223 ^ ((r | a) ^ r & 0x1e5)); int u = r & 31; a ^= a >>> u; h = t ^ r * a; for(int k=0;k<4;k++){ h ^= r << u; a ^= Integer.rotateLeft(a, a & 31); } r += v + r - (r >>> u); out[i] = Integer.rotateLeft(h, 6) - r ^ a; }
        // This is an insertion sort with strict comparisons. Ascending [3,1,2] becomes [1,3,2]
        // after key 1, then [1,2,3] after key 2.
        for(int i=1;i<out.length;i++){ int key = out[i]; int j=i-1; while(j>=0 && (descending? out[j]<key : out[j]>key)){ out[j+1]=out[j]; j--; } out[j+1]=key; } return out; }

    /**
     * Combines a mixed word with the gcd of two positive longs.
     */
    public long mixLong(int a, int b) {
        int h = a ^ b ^ seed; int r = Integer.bitCount(h) ^ 0x2dee0a56; int t = h + 770574934 * a; int u = r - (r - 770574934 + (t << (r & 31))); int v = 770574934 + u + Integer.rotateLeft(t, a & 31);
        int w = (u ^ a) & 3; if(w==0) t ^= u - seed; else if(w==1) u ^= (v | u) ^ v & 0x42; else if(w==2) t ^= (t + u) * 723; else v += seed + t;
        // x and y are |a| or |b| plus 1..256, so both are at least 1, Euclid's loop ends, and x is
        // the gcd. Widening before Math.abs makes Integer.MIN_VALUE give 2147483648. For 12 and 18
        // the loop goes (18,12), (12,6), (6,0) and returns 6 before the xor.
        int d = t - (Integer.highestOneBit(u) ^ v); int e = u - (Integer.rotateLeft(d, u & 31) + (u >> (v & 31))); long x = Math.abs((long)a) + (d & 255) + 1; long y = Math.abs((long)b) + (v & 255) + 1; while(y!=0){ long z = x % y; x = y; y = z; } return x ^ (d ^ Integer.rotateLeft(v, 30) + e); }

    /**
     * seed0 is clamped to 0..64 for the count, so a negative value gives an empty list. It also
     * seeds x unclamped.
     */
    public List<Long> longSequence(int seed0) { int x = seed ^ seed0; int g = 770574854; int r = Integer.reverseBytes(x) ^ 0x2dee0a06; List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, seed0));
        // t = g - (g + g) is -g, and w equals t. Each long holds the mixed int in its high half
        // and g, masked unsigned, in its low half.
        for(int i=0;i<n;i++){ int s = x + (Integer.reverseBytes(n-1-i) ^ r); r = (((s | r) ^ s & 0x215) == r ? s + g ^ g - seed : seed ^ r) ^ r; int t = g - (g + g + (g - g)); int w = r - r + Integer.rotateLeft(t, 0); g = t + ((t + r) * 597 + (w + r)); x = w - (seed + r ^ ((g | w) ^ g & 0x8f)); out.add((long)(Integer.rotateLeft(g, 8) + r ^ x) << 32 ^ g & 0xFFFFFFFFL); }
        return out; }

    /**
     * Mixes up to 32 inputs and then selection-sorts the mixed values.
     */
    public int[] sortIntsSelect(int[] in, boolean descending) {
        int a = seed; int b = 770575527; int r = Integer.reverse(a) ^ 0x2dee0ca7; int n = in==null?0:Math.min(in.length,32); int[] out = new int[n];
        for(int i=0;i<n;i++){ int v = in[i]; int s = ((r | a) ^ r & 0x99) & 3;
            if(s==0) a = Integer.rotateRight(b, b & 31) - (a ^ seed); else if(s==1) a += (b << (seed & 31)) + Integer.rotateLeft(r, seed & 31); else if(s==2) b -= (b >>> (a & 31)) - (b + v) * 809; else r -= b >>> (r & 31);
            a += Integer.lowestOneBit(seed) ^ b; int t = r + (r + r); int w = t + (b ^ t) + (Integer.lowestOneBit(b) ^ b); r = w + ((v ^ w) + w * a); out[i] = Integer.rotateLeft(b, 5) ^ a ^ r; }
        // work is the same array as out, so swaps happen in place. Each pass moves the smallest
        // remaining value, or the largest when descending, into slot p, in at most 32*31/2
        // comparisons.
        int[] work = out; for(int p=0;p<work.length;p++){ int best=p; for(int q=p+1;q<work.length;q++){ if(descending? work[q]>work[best] : work[q]<work[best]) best=q; } int tmp=work[p]; work[p]=work[best]; work[best]=tmp; } return work; }

    /**
     * Walks the first 64 characters backwards, adding 1 to 4 to one of 16 bins; the sign bit is
     * cleared before % 16.
     */
    public int[] histogram16(String in) { int a = seed; int h = 770575189; int b = Integer.reverseBytes(a) ^ 0x2dee0b55; String s = in==null?"":in; int n = Math.min(s.length(),64); int[] bins = new int[16];
        for(int i=0;i<n;i++){ char c = s.charAt(n-1-i); int t = a - (a ^ c); h ^= h * b - (Integer.reverse(b) ^ h); a = t + (t * c - ((b | t) ^ b & 0x2a0)); b ^= (Integer.lowestOneBit(b) ^ a) - (b - c);
            int s2 = h + a & 3; if(s2==0) b -= (a + a) * 341 - (Integer.lowestOneBit(b) ^ b); else if(s2==1) b += Integer.rotateLeft(h, c & 31) ^ seed * a; else if(s2==2) a -= b * b + seed * a; else h = Integer.rotateLeft(b, b & 31) + h * b;
            bins[((Integer.rotateLeft(h, 18) ^ a ^ b) & 0x7fffffff) % 16] += (b & 3) + 1; }
        return bins; }

    public int mixString(String in, int start) { int x = start ^ seed; int h = 770575051; int u = Integer.reverse(x) ^ 0x2dee0acb; String s = in==null?"":in; int n = Math.min(s.length(),64);
        // The one-pass inner loop sets u to x*(k-1) with k = 1, so u is zero from the first round
        // onward.
        for(int i=0;i<n;i++){ s.charAt(n-1-i); int m = h + ((h | u) ^ h & 0x1d5) << (x & 31) ^ u * u; for(int k=1;k>0;k--){ u = x * (k-1); } h = m - ((u | u) ^ u & 0x3a0); }
        return Integer.rotateLeft(h, 27) + u ^ x;
    }

    /**
     * Emits one byte per input byte, up to 32, keyed by key ^ seed. v is signed, so -1 gives v &
     * 31 = 31; the final cast keeps the low 8 bits.
     */
    public byte[] scrambleBytes(byte[] in, int key) { int h = 770575707; int b = Integer.reverseBytes(key ^ seed) ^ 0x2dee0d5b; int n = in==null?0:Math.min(in.length,32); byte[] out = new byte[n];
        // h >>>= is a logical shift and fills zeros from the left. t starts at h ^ h, which is
        // zero, before the two rounds.
        for(int i=0;i<n;i++){ byte v = in[i]; if((b + b) * 153 == 10) h ^= h * v; else h >>>= v & 31; int t = h ^ h; for(int k=0;k<2;k++){ t ^= b + t; b = Integer.rotateRight(b, k & 31); }
            int w = v * b ^ t; out[i] = (byte) (w ^ (h << (w & 31)) - (Integer.highestOneBit(b) ^ h) ^ Integer.rotateLeft(h, 21) + b); }
        return out; }

    /**
     * count is clamped to 0..64 for the length but enters x unclamped. Each long packs a mixed
     * high half with g, masked unsigned, in the low half.
     */
    public List<Long> longSequenceAlt(int count) { int x = seed ^ count; int g = 770575375; int b = Integer.bitCount(x) ^ 0x2dee0c0f; List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
        for(int i=0;i<n;i++){ int t = b + ((x + i) * 167 - (b << (x & 31))); for(int k=1;k>0;k--){ x -= g >> (seed & 31) ^ t - g; g += (seed | x) ^ x & 0x1d6 ^ t - x; }
            // u = t ^ (t - t) is just t, because minus binds before xor.
            int u = t ^ t - t; x -= Integer.rotateRight(u, i & 31); int w = g + (Integer.reverseBytes(x) ^ u); if((x ^ u) >= x) b = (x + i) * 497; else b = u ^ w - seed; g = w + (Integer.reverse(x) ^ b ^ x + i);
            out.add((long)(Integer.rotateLeft(g, 26) + b ^ x) << 32 ^ g & 0xFFFFFFFFL); }
        return out; }

    /**
     * Walks the first 64 characters backwards and ends a piece only when bits 1 and 2 of the mix
     * are both zero.
     */
    public String[] chunkStringAlt(String in) {
        int a = seed; int h = 770575376; int b = Integer.reverse(a) ^ 0x2dee0c10; String s = in==null?"":in; int n = Math.min(s.length(),64); List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){ char c = s.charAt(n-1-i);
            if(h + c != 1) b = (Integer.reverseBytes(a) ^ h) + h * h - (((h | a) ^ h & 0xa6) - (a + a)); else a ^= ((h | a) ^ h & 0x37a) - Integer.rotateRight(a, seed & 31);
            int t = a - ((h | h) ^ h & 0x35d); int u = t + (Integer.rotateLeft(h, seed & 31) ^ (t ^ c)); for(int k=0;k<4;k++){ h -= Integer.reverse(u) ^ u ^ Integer.rotateRight(u, u & 31); }
            a = u + (b - b ^ b - h); cur.append(c); if(((Integer.rotateLeft(h, 30) + b ^ a) & 6)==0){ out.add(cur.toString()); cur = new StringBuilder(); } }
        if(cur.length()>0) out.add(cur.toString()); return out.toArray(new String[out.size()]); }

    /**
     * s, the low two bits of b rotated by seed, selects how g or b is initialized; for s equal to
     * 2 or 3, b becomes x*seed.
     */
    public int mixIntAlt(int value) { int x = seed ^ value; int g = 770575097; int b = Integer.reverse(x) ^ 0x2dee0af9; int s = Integer.rotateLeft(b, seed & 31) & 3;
        if(s==0) g = (b + x) * 229 ^ ((value | x) ^ x & 0xda); else if(s==1) g = 770575097 + ((Integer.reverseBytes(770575097) ^ 0x2dee0af9) - (seed + 770575097) * 187); else b = x * seed;
        // Three rounds each rebuild b from a rotation and xor, or from g + g, depending on whether
        // flipping the top bit of k raises b.
        for(int k=0;k<3;k++){ if((Integer.highestOneBit(k) ^ b) >= b){ int t = Integer.reverseBytes(x) ^ x; b = Integer.rotateLeft(b, g & 31) ^ t; } else b = g + g; }
        int u = ((x + x) * 277 ^ b) + ((g | x) ^ g & 0x198); int rot = Integer.rotateRight(x, seed & 31); int a = seed; int w = rot ^ u >> (a & 31);
        return x ^ Integer.rotateLeft(w ^ (a + w ^ (w + a) * 183), 26) - (u - ((u ^ w) - ((u | u) ^ u & 0x316))); }

    /**
     * Mixes up to 32 inputs, then selection-sorts them in place through work, which aliases out.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int a = seed; int h = 770575213; int r = Integer.reverseBytes(a) ^ 0x2dee0b6d; int n = in==null?0:Math.min(in.length,32); int[] out = new int[n];
        for(int i=0;i<n;i++){ int v = in[i]; int m = h + (r - h ^ Integer.rotateLeft(a, a & 31)); int s = m + m & 3;
            if(s==0) a += ((seed | m) ^ m & 0x14a) + (Integer.reverse(v) ^ m); else if(s==1) r -= seed + a; else a ^= (r + r) * 993 ^ (seed + r) * 33;
            // Three rounds compare u - k with h; each round subtracts a rotation difference from u
            // or folds u and r into h.
            h = m - (m + v); int u = a ^ h << (a & 31); for(int k=0;k<3;k++){ if(u - k < h) u -= Integer.rotateRight(r, u & 31) - Integer.rotateRight(h, v & 31); else h -= u + r + (u - u); }
            a = u ^ u + seed + (seed + u); out[i] = Integer.rotateLeft(h, 31) + r ^ a; }
        int[] work = out; for(int p=0;p<work.length;p++){ int best=p; for(int q=p+1;q<work.length;q++){ if(descending? work[q]>work[best] : work[q]<work[best]) best=q; } int tmp=work[p]; work[p]=work[best]; work[best]=tmp; } return work; }

    /**
     * Walks the first 64 characters forward into four bins. When r is 1, none of the three
     * branches changes a or h.
     */
    public int[] histogram4(String in) { int a = seed; int h = 770575561; int b = Integer.bitCount(a) ^ 0x2dee0cc9; String s = in==null?"":in; int n = Math.min(s.length(),64); int[] bins = new int[4];
        for(int i=0;i<n;i++){ char c = s.charAt(i); int r = (Integer.highestOneBit(seed) ^ a) & 3;
            if(r==0) a -= b & 0x132 ^ (b | h) ^ h + h; else if(r==2) a -= Integer.rotateLeft(h, c & 31); else if(r==3) h -= (b + b) * 795 ^ seed + h;
            int t = h + (h + seed - (seed + a)); h = t ^ a * a + (t ^ a); int u = (h | c) ^ h & 0x3c9; for(int k=0;k<4;k++){ u ^= h + h; } b = (u << (h & 31)) + (a << (seed & 31));
            bins[((Integer.rotateLeft(h, 7) + b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1; }
        return bins; }

    /**
     * Same map contract as hashKeys: a new insertion-ordered map, null input gives an empty map, a
     * null prefix becomes "", and a, h and r carry state across entries.
     */
    public Map<String,String> rehashKeysMix(Map<String,String> in, String prefix) { int a = seed; int h = 770574923; int r = Integer.reverse(a) ^ 0x2dee0a4b; Map<String,String> out = new LinkedHashMap<>(); if(in==null) return out; if(prefix==null) prefix="";
        for(Map.Entry<String,String> e : in.entrySet()){ String k = String.valueOf(e.getKey()); int x = k.hashCode(); int t = a + (Integer.reverse(h) ^ h) - ((h | r) ^ h & 0x17b); int u = t ^ r - t; a = u - (u - u ^ (h ^ x));
            // m, the low two bits of (r+r)*591, picks which of r, h or a is updated for this
            // entry.
            int m = (r + r) * 591 & 3; if(m==0) r = a * h - (h + a); else if(m==1) r += r << (x & 31) ^ (seed + r) * 649; else if(m==2) h -= seed * a; else a += x * r ^ a - r;
            h -= r - seed; out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 29) - r ^ a), String.valueOf(e.getValue())); } return out; }

    /**
     * Each of the four rounds sets v to -w, so v is -w after the loop.
     */
    public int mixBits(int x) { int v = seed ^ x; int h = Integer.bitCount(v) ^ 0x2dee0d7c; int t = 0x2dee0d7c ^ v * x; int w = t + (t + x); for(int i=0;i<4;i++){ v -= v + w; }
        int u = h + (((w | x) ^ w & 0x4f) + v * v); int a = seed; int s = v - a & 3;
        if(s==0) u = (v | w) ^ v & 0x1d8 ^ (x + v) * 481; else if(s==1) v = a + w ^ Integer.rotateRight(v, v & 31); else if(s==2) v = v * w + (w ^ u); else if(s!=3) v = Integer.rotateLeft(u, v & 31); else w <<= w & 31;
        return Integer.rotateLeft(w, 4) ^ v ^ u; }

    /**
     * Walks the first 64 characters forward. t = x - ((b+x) ^ (b^x)), and x = t - (t - c) equals
     * c, so x ends as the last character's code, 98 for "ab".
     */
    public int foldStringForward(String in, int start) { int x = start ^ seed; int b = Integer.reverse(x) ^ 0x2dee0d44; String s = in==null?"":in; int n = Math.min(s.length(),64);
        for(int i=0;i<n;i++){ char c = s.charAt(i); int t = x - (b + x ^ (b ^ x)); b -= t << (seed & 31); for(int k=3;k>0;k--){ if(t - b <= 21) b ^= (0x2dee0d44 | c) ^ 0x140; else b = (b ^ t) + Integer.rotateLeft(b, t & 31); } x = t - (t - c); }
        // For empty input the loop is skipped and the result combines the constant with the
        // starting b and x = start ^ seed.
        return Integer.rotateLeft(770575684, 30) + b ^ x; }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |u| + 1. The divisor is
     * at least 1 and the factor is positive, so signs, zeros, infinities and NaN carry through.
     */
    public double[] scaleDoubles(double[] in) { int a = seed; Integer.reverseBytes(a); int n = in==null?0:Math.min(in.length,32); double[] out = new double[n]; int h = 770575713;
        // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ only
        // in their high bits give the same bits.
        for(int i=0;i<n;i++){ int bits = (int) Double.doubleToLongBits(in[i]); int sq = a * a; h -= sq - (a << (bits & 31)); int sh = a & 31; int u = bits + h ^ h >> sh; int w = h ^ u; int s = w & 3;
            if(s==0) u = w - (a + a) * 139; else if(s==1) a -= u + h; else if(s==2) a -= sq - Integer.rotateLeft(h, sh); else u = u ^ Integer.lowestOneBit(u) ^ Integer.rotateRight(h, seed & 31);
            a -= Integer.rotateRight(u, h & 31) ^ a - a; out[i] = in[i] * (((Integer.rotateLeft(h, 21) - u ^ a) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0); }
        return out; }

    /**
     * Emits one byte per input byte, up to 32. Each byte runs three rounds between h and b, then
     * three more rounds that fold three derived words into h.
     */
    public byte[] scrambleBytesAlt(byte[] in, int key) { int x = key ^ seed; int h = 770575741; int b = Integer.reverse(x) ^ 0x2dee0d7d; int n = in==null?0:Math.min(in.length,32); byte[] out = new byte[n];
        for(int i=0;i<n;i++){ byte v = in[i]; int t = x ^ (h + h ^ h - x); h += (h ^ v) + (h << (v & 31));
            for(int k=3;k>0;k--){ b ^= t - t - (Integer.reverseBytes(h) ^ t); h -= (Integer.reverseBytes(b) ^ t) - (h ^ h); }
            // parts holds x, m ^ (b & 0x1bf) and h with their lowest set bits cleared, for the
            // next loop.
            int[] parts = new int[3]; int m = b | h; x = t + ((b & 0x160 ^ m) - (t + t) * 383); parts[0] = Integer.lowestOneBit(x) ^ x; parts[1] = m ^ b & 0x1bf; parts[2] = Integer.lowestOneBit(h) ^ h;
            for(int k=0;k<3;k++){ h -= b * h + (parts[k] + h) * 785; } out[i] = (byte) (Integer.rotateLeft(h, 7) ^ x ^ b); }
        return out; }

    /**
     * Four rounds rebuild g: when x*b >= g, g becomes a rotation of b and d = b ^ x, otherwise d
     * comes from bit tricks; then d is subtracted from g.
     */
    public int scrambleIntAlt(int value) { int x = seed ^ value; int b = Integer.reverseBytes(x) ^ 0x2dee0c0a; int a = seed; int g = 770575370 + (b + a - (a ^ 0x2dee0c0a));
        for(int i=0;i<4;i++){ int d; if(x * b >= g){ g = Integer.rotateLeft(b, x & 31); d = b ^ x; } else d = Integer.highestOneBit(b) ^ g ^ ((seed | b) ^ b & 0x2e5); g -= d; }
        int t = x - (g + b + (b >>> (b & 31))); int u = b - g; int w = g + (t + u); return Integer.rotateLeft(w, 11) ^ t ^ u - ((value + u) * 541 ^ w + t); }

    /**
     * Mixes up to 32 inputs, then insertion-sorts the mixed values with strict comparisons.
     */
    public int[] sortIntsInsertAlt(int[] in, boolean descending) {
        int a = seed; int h = 770575545; int b = Integer.bitCount(a) ^ 0x2dee0cb9; int n = in==null?0:Math.min(in.length,32); int[] out = new int[n];
        for(int i=0;i<n;i++){ int v = in[i]; for(int k=3;k>=0;k--){ if(((a | h) ^ a & 0x28f) != k) a ^= (Integer.bitCount(v) ^ b) + (a >>> (b & 31)); else h -= (a + b) * 575; }
            // The test compares the wrapped product (h+1)*397 with 1; when true, h is rebuilt from
            // b, a and v alone.
            if((h + 1) * 397 >= 1) h = ((b | a) ^ b & 0x290) + (b & 0x53 ^ (b | v)); b = a ^ h; a -= Integer.rotateRight(h, seed & 31); h += (b + a) * 67 ^ Integer.rotateRight(h, v & 31); out[i] = Integer.rotateLeft(h, 3) - b ^ a; }
        for(int i=1;i<out.length;i++){ int key = out[i]; int j=i-1; while(j>=0 && (descending? out[j]<key : out[j]>key)){ out[j+1]=out[j]; j--; } out[j+1]=key; } return out; }

    /**
     * Puts up to 32 values into buckets 0..13 keyed in a TreeMap, so buckets iterate in ascending
     * order and only buckets that received a value appear. Each list keeps input order but stores
     * v ^ b, not v.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] in) { int a = seed; int h = 770575111; int b = Integer.reverse(a) ^ 0x2dee0b07; int n = in==null?0:Math.min(in.length,32); Map<Integer,List<Integer>> groups = new TreeMap<>();
        for(int i=0;i<n;i++){ int v = in[i]; for(int k=0;k<4;k++){ if((h + k) * 573 <= 20) h ^= b * v; else a = (a + h) * 985; }
            int u = a ^ (seed + h) * 657; for(int k=2;k>0;k--){ u ^= h * h; h ^= Integer.rotateRight(u, b & 31); }
            h -= b - u + (Integer.bitCount(b) ^ h); b = b - seed * u ^ u - u; a = u - u * h;
            // Clearing the sign bit before % 14 keeps the key non-negative; the list is created on
            // a bucket's first use.
            int key = ((Integer.rotateLeft(h, 19) - b ^ a) & 0x7fffffff) % 14; List<Integer> list = groups.get(key); if(list==null){ list = new ArrayList<>(); groups.put(key, list); } list.add(v ^ b); }
        return groups; }

    /**
     * Folds up to 32 longs, last to first, into a long digest with a mixed high half and h, masked
     * unsigned, as the low half.
     */
    public long digestLongs(long[] in) { int a = seed; int h = 770574899; int b = Integer.reverse(a) ^ 0x2dee0a33; int n = in==null?0:Math.min(in.length,32);
        // Each long is folded to an int by xoring its halves; 0x0000000100000002L gives 2 ^ 1 = 3.
        for(int i=0;i<n;i++){ long l = in[n-1-i]; int f = (int) (l ^ l >>> 32); int t = a + ((b ^ b) - (b - f)); int w = h - ((b | seed) ^ b & 0x1bf ^ b - b); h = w + (seed ^ w);
            int z; if(Integer.rotateRight(h, f & 31) == f){ z = t ^ (h + f) * 477; b ^= Integer.bitCount(h) ^ h; } else z = h * f - (t >>> (b & 31));
            // p ^ p is zero, so that branch leaves h unchanged; only the other branch changes z.
            for(int k=0;k<2;k++){ if(((z | k) ^ z & 0x304) != z){ int p = b * h; h ^= p ^ p; } else z ^= z - k - (Integer.highestOneBit(h) ^ h); }
            a = z - (b ^ h ^ (seed + z) * 885); b ^= f + a; }
        return (long)(Integer.rotateLeft(h, 15) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL; }

    /**
     * h is symmetric in x and y, but x also enters one branch of the r update, so swapped
     * arguments may differ.
     */
    public int mixPairAlt(int x, int y) {
        // Each of the three rounds xors r with the fixed constant rotated by r's low five bits.
        int h = y ^ x ^ seed; int r = Integer.bitCount(h) ^ 0x2dee0a24; Integer.reverseBytes(r); for(int i=0;i<3;i++){ r = r ^ Integer.rotateLeft(770574884, r & 31); }
        for(int i=1;i>0;i--){ int a = seed; r ^= h >> (a & 31) > 770574884 ? (a + h) * 207 + (r + x) * 437 : (a + 770574884) * 641 ^ (r + r) * 507; }
        int u = ((h | 0x2dee0a24) ^ h & 0x3cb) - (h - r); int w = h - u - ((0x2dee0a24 | u) ^ u & 0xe2); return u ^ (h + (Integer.bitCount(w) ^ h) + (seed + w) ^ Integer.rotateLeft(w, 16)); }

}
