/*
 * A collection of independent seeded mixing routines. Each method copies the public seed and a few
 * fixed constants into local ints, then walks its capped input and updates that local state once
 * per element. From that state it builds its result: running long totals, bucket maps, weighted
 * histograms, tagged-key counts, prefixed-key map copies, or one folded int or long. No method
 * writes seed or keeps state between calls, so calls may come in any order and give the same
 * result for the same seed and input, except that scrambleWithHelper also depends on Scrambler.
 * Many expressions have the form (x | x) ^ x & M, which by precedence is x with the bits of M
 * cleared.
 */
package app.hash110;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash97.Scrambler;

/**
 * Seeded mixing routines over ints, longs, doubles and strings.
 * Inputs are capped at 32 elements, 64 characters or 16x16 cells.
 */
public final class MixingHasher {
    /**
     * Every method reads this as the start of its local state, and none writes it. Changing it
     * from outside changes every later result of this instance.
     */
    public int seed = 833024;
    /**
     * Because it is final, the constructor must assign it exactly once and it cannot change
     * afterwards.
     */
    public final long bias;

    /**
     * Sets bias only; seed keeps its field initializer value until a caller assigns it.
     */
    public MixingHasher() {
        bias = 109794090L;
    }

    /**
     * Returns one running total per processed element: out[i] is the sum of the packed values for
     * elements 0 through i. Forty inputs give 32 entries, and null gives an empty array.
     */
    public long[] cumulativeLongHash(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int carry = 109794720;
        int mix = reversed ^ 0x68B55A0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // carry, acc and mix carry over from element to element, so each output depends on
            // every earlier element and on their order, not only on v.
            carry = (carry ^ mix - carry) - ((acc | mix) ^ acc & 0xE2);
            acc ^= Integer.reverseBytes(v);
            int twist = mix + (Integer.reverseBytes(acc) ^ carry);
            // The low two bits of carry ^ twist pick one of four updates, so a different variable
            // may change for each element.
            int branch = (carry ^ twist) & 3;
            if (branch == 0) {
                twist ^= carry >>> (acc & 31);
            } else if (branch == 1) {
                carry = Integer.bitCount(acc) ^ twist;
            } else if (branch == 2) {
                twist += v * twist;
            } else {
                carry = Integer.rotateRight(acc, carry & 31) ^ v + carry;
            }
            mix = twist + (acc * twist - (acc ^ twist));
            // Shift binds tighter than xor, so the high 32 bits come from the rotated mix and the
            // low 32 bits are carry read as unsigned. Adding into total wraps silently on
            // overflow.
            total += (long) (Integer.rotateLeft(carry, 30) ^ acc ^ mix) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Distributes the capped input into buckets keyed 0 to 8. The LinkedHashMap lists bucket keys
     * in the order each was first hit, and a key missing from the map means no element landed
     * there.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets9(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int state = 109794637;
        int mix = bitCount ^ 0x68B554D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.reverseBytes(v);
            int acc = seed;
            // mix is updated before it is read for the index and for the stored value below, so
            // both reflect this element.
            mix = mix + (state << (mix & 31)) ^ state + v;
            int diff = state - acc;
            int twist = state - (Integer.rotateRight(diff, state & 31) - (state << (v & 31)));
            int mixed = diff ^ (diff + v) * 879;
            state = twist - (mixed * v + Integer.rotateLeft(twist, seed & 31));
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder lies in 0..8; % on a
            // negative int would give a negative index. A masked value of 20 gives bucket 2.
            int idx = ((mixed ^ Integer.rotateLeft(state, 9) ^ mix) & 0x7FFFFFFF) % 9;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // The stored value is v xored with the current mix rather than v, so equal inputs at
            // different positions usually store different numbers.
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Derives one key per input element from the running state, then sorts those keys. The
     * returned array holds the sorted keys, not the original values.
     */
    public int[] sortIntsByDirection(int[] values, boolean descending) {
        int source = seed;
        int reversed = Integer.reverse(source);
        int state = 109795081;
        int seedChunk = reversed ^ 0x68B5709;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mix = state ^ Integer.rotateRight(state, state & 31);
            mix = mix ^ mix >> (mix & 31);
            state = mix + (mix + seedChunk - source * source) + (((seedChunk | v) ^ seedChunk & 0x3AD) - Integer.rotateRight(seedChunk, seed & 31));
            // The equal case rebuilds source and seedChunk from seed; otherwise seedChunk absorbs
            // the byte-reversed input.
            if (((state | source) ^ state & 0x30D) == seedChunk) {
                int current = seed;
                source = source * current ^ state - current;
                seedChunk = (Integer.highestOneBit(state) ^ source) + seedChunk * seed;
            } else {
                seedChunk ^= (Integer.reverseBytes(v) ^ seedChunk) + (seedChunk << (state & 31));
            }
            // Addition binds tighter than xor, so the key is (rotated state + seedChunk) ^ source.
            keys[i] = Integer.rotateLeft(state, 18) + seedChunk ^ source;
        }
        // insertion sort; descending when the flag is set
        for (int i = 1; i < count; i++) {
            // Insertion sort: entries greater than key (less than key when descending) shift right
            // one slot until key's place opens. Ascending [5, 2, 9]: 2 moves 5 right, giving [2,
            // 5, 9], and 9 stays where it is.
            int key = keys[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at an equal key, so equal keys keep their relative
                // order in both directions.
                boolean moveDown = descending ? keys[j] < key : keys[j] > key;
                if (!moveDown) break;
                keys[j + 1] = keys[j];
                j--;
            }
            keys[j + 1] = key;
        }
        return keys;
    }

    /**
     * Groups into 13 buckets keyed 0..12. The TreeMap returns its keys in ascending order,
     * whichever element hit a bucket first.
     */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets13(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int drift = 109794233;
        int flip = bitCount ^ 0x68B53B9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int loop = 4;
            while (loop-- > 0) {
                // The conditional binds looser than +=. Each of the four passes adds either a
                // rotation of flip or acc ^ flip ^ (drift + drift), depending on whether drift +
                // acc, after int wrap-around, is not above acc.
                acc += drift + acc <= acc ? Integer.rotateRight(flip, v & 31) : acc ^ flip ^ drift + drift;
            }
            int current = seed;
            acc = acc - (flip + v) * 99 ^ flip >> (current & 31);
            int next = drift + (drift - current) - (flip >>> (current & 31));
            drift = next & 0x148 ^ (next | next);
            int pass = 2;
            do {
                int folded = acc ^ (drift - drift ^ drift * drift);
                acc = folded ^ (Integer.reverse(drift) ^ folded);
            } while (--pass > 0);
            // The masked remainder lies in 0..12.
            int idx = ((Integer.rotateLeft(drift, 21) + flip ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = tree.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                tree.put(idx, bucket);
            }
            // flip is never reassigned in this method, so xoring a stored value with the same flip
            // gives back the original v.
            bucket.add(v ^ flip);
        }
        return tree;
    }

    /**
     * Uses the same running-total layout as cumulativeLongHash, with key, twist and salt carried
     * from element to element.
     */
    public long[] mixLongsFromInts(int[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int twist = 109794452;
        int salt = bitCount ^ 0x68B5494;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long stash = 0L;
        for (int i = 0; i < count; i++) {
            int n = values[i];
            // p mixes in the input's population count rather than its value; the value itself
            // enters later through the branch updates and folded.
            int p = (Integer.bitCount(n) ^ twist) - (key & 0x26A ^ (key | key));
            int r = twist - ((twist ^ p) - ((p | twist) ^ p & 0x13B));
            // Multiplication binds tighter than &, so the selector is the low two bits of (p + p)
            // * 591.
            int branch = (p + p) * 591 & 3;
            if (branch == 0) {
                r -= Integer.reverseBytes(seed) ^ p ^ r + p;
            } else if (branch == 1) {
                r += p ^ p ^ ((p | n) ^ p & 0x33F);
            } else if (branch == 2) {
                r = p ^ Integer.reverse(n);
            } else if (branch == 3) {
                p -= (p | p) ^ p & 0x22A;
            } else {
                r = Integer.rotateRight(p, seed & 31) - (p - seed);
            }
            int folded = (p | n) ^ p & 0x27F ^ n + salt;
            int current = seed;
            int mixed = folded - ((r | current) ^ r & 0x48);
            // key, twist and salt are rewritten in this order, each using the one before it.
            // Reordering these steps changes every later output.
            key = mixed ^ salt - mixed - (mixed + r) * 305;
            twist = r ^ (current ^ key) + (r + salt) * 907;
            salt ^= (Integer.lowestOneBit(salt) ^ twist) + (key ^ twist);
            // The high word is the rotated twist mix and the low word is twist read as unsigned;
            // the sum accumulates in stash.
            stash += (long) (Integer.rotateLeft(twist, 11) ^ key ^ salt) << 32 ^ twist & 0xFFFFFFFFL;
            out[i] = stash;
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters back to front and cuts them into consecutive chunks. A
     * chunk ends after each character whose flag passes the test. Chunks hold characters in
     * reverse order, so "abc" can yield ["cb", "a"]. Null or empty input gives an empty array.
     */
    public String[] splitByHashFlag(String s) {
        int state = Integer.bitCount(seed) ^ 0x68B56D2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // zero is state minus itself, which is always 0, so state is rebuilt from c alone.
            // Whether a cut follows a character therefore depends only on that character and seed.
            int zero = state - state;
            int step = (0x68B56D2 | c) ^ 0x290 ^ zero - c;
            state = zero ^ step + c;
            int sum = state + c;
            int flag;
            // sum * 539 can overflow, and the comparison uses the wrapped value.
            if (sum * 539 > 109795026) {
                state ^= sum ^ step - c;
                flag = step ^ (0x68B56D2 ^ step ^ state << (seed & 31));
            } else {
                flag = step + (state >> (c & 31));
            }
            sb.append(c);
            // & 5 keeps bits 0 and 2, so a cut happens only when both bits are clear in the
            // combined value.
            if (((Integer.rotateLeft(109795026, 9) - state ^ flag) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this step, the characters after the last cut would be dropped.
        if (sb.length() > 0) out.add(sb.toString());
        String[] arr = new String[out.size()];
        // An array of exactly the list's size lets toArray fill that array and return it.
        return out.toArray(arr);
    }

    /**
     * Counts up to 64 characters, read last to first, into six bins, adding a weight of 1 to 4 per
     * character. The bins sum to between len and 4 * len, so 10 characters give a total from 10 to
     * 40. Null input gives six zeros.
     */
    public int[] charHistogram6(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 109794431;
        int mix = reversed ^ 0x68B547F;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int round = 4;
            int current;
            do {
                current = seed;
                // mix -= mix - current leaves mix equal to current, which is seed.
                mix -= mix - current;
                acc = (acc << (current & 31)) + (state + mix);
            } while (--round > 0);
            int delta = state - c * acc;
            // When delta - mix exceeds acc, a masked form of delta is subtracted; otherwise delta
            // - delta, which is zero.
            mix -= delta - mix > acc ? (delta | current) ^ delta & 0x5F : delta - delta;
            state = mix >> ((delta ^ delta - delta - mix * delta) & 31);
            // The bin index lies in 0..5 and the weight (mix & 3) + 1 lies in 1..4.
            hist[((Integer.rotateLeft(state, 21) + mix ^ acc) & 0x7FFFFFFF) % 6] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps one int to another through a fixed chain of seeded arithmetic. All intermediates are
     * local, so the same input and seed always give the same output.
     */
    public int scrambleInt(int input) {
        int temp = seed ^ input;
        int tag = Integer.bitCount(temp) ^ 0x68B5609;
        int smile = tag - (temp + 109794825 ^ (tag + input) * 997);
        int current = seed;
        int face = smile - (smile + current + (109794825 + smile) * 773);
        int body = 109794825 + (current * 109794825 - (temp ^ input));
        int core = temp - (body - body + (Integer.reverse(face) ^ body));
        int loop = 4;
        while (loop-- > 0) {
            // In the else arm, face ^= h ^ face leaves face equal to h, the highest one bit of
            // body.
            if (Integer.rotateRight(body, body & 31) == 15) body ^= body * input + (body - seed);
            else face ^= Integer.highestOneBit(body) ^ face;
        }
        // Precedence makes the result (rotateLeft(...) + face) ^ core.
        return Integer.rotateLeft(body - ((core | core) ^ core & 0x15E), 18) + face ^ core;
    }

    /**
     * Starts from whatever Scrambler.mixSeed returns for value, using a new Scrambler each call.
     * The result therefore depends on that helper as well as on seed.
     */
    public int scrambleWithHelper(int value) {
        int helperMix = new Scrambler().mixSeed(value);
        int base = seed ^ helperMix;
        Integer.reverseBytes(base);
        int shifted = base >>> (seed & 31);
        int accum = 109794750;
        int step = shifted - ((base | 0x68B55BE) ^ base & 0x23F);
        int spread = (base ^ helperMix ^ 109794750 >> (step & 31)) - 109794750 * step;
        int twist = step ^ (Integer.bitCount(step) ^ spread ^ spread * spread);
        int fold = twist - (twist * spread + (seed + spread) * 465);
        int round = 3;
        // The body runs three times, with round equal to 3, 2 and 1, and round enters the spread
        // update.
        do {
            accum -= (fold >> (spread & 31)) - (fold ^ helperMix);
            spread -= seed + fold - ((spread | round) ^ spread & 0x398);
        } while (--round > 0);
        return Integer.rotateLeft(accum, 1) ^ spread ^ fold;
    }

    /**
     * The arguments first meet as y ^ x, which is symmetric, but x alone also sets the shift
     * amount used later, so swapping the arguments can change the result.
     */
    public int mixIntPair(int x, int y) {
        int fusion = y ^ x ^ seed;
        int spark = Integer.reverseBytes(fusion) ^ 0x68B538D;
        int current = seed;
        int gravity = fusion + (109794189 << (current & 31) ^ spark * current);
        int tryCount = 3;
        do {
            // In each of three tries, gravity is multiplied up when gravity - spark differs from
            // the constant; otherwise spark is remixed.
            if (gravity - spark != 109794189) gravity += gravity * 109794189;
            else spark += spark << (spark & 31) ^ ((seed | gravity) ^ gravity & 0x15B);
        } while (--tryCount > 0);
        int fire = 0x68B538D ^ (seed + spark) * 313 + (Integer.reverse(109794189) ^ spark);
        int shift = x & 31;
        // Each pass sets fire to three times itself, so two passes multiply it by 9 with
        // wrap-around; fire 5 becomes 15, then 45.
        for (int pass = 0; pass < 2; pass++) fire += fire + fire;
        int earth = spark + ((Integer.bitCount(gravity) ^ gravity) - (gravity >> shift));
        int water = earth + ((Integer.bitCount(earth) ^ gravity) - (gravity + gravity) * 19);
        int life = gravity + (fire - seed ^ ((gravity | water) ^ gravity & 0x238));
        return Integer.rotateLeft(fire, 14) - water ^ life;
    }

    /**
     * Folds up to 32 longs into one long, starting from the last processed element, so [a, b] and
     * [b, a] fold in different orders. Null or empty input returns the packed start state.
     */
    public long foldLongs(long[] values) {
        int total = seed;
        int reversed = Integer.reverse(total);
        int mix = 109794969;
        int warmth = reversed ^ 0x68B5699;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Folds the 64-bit value to 32 bits by xoring its high half into its low half, the
            // same fold Long.hashCode uses.
            int lo = (int) (v ^ v >>> 32);
            int dual = warmth + mix * warmth;
            total -= total * dual - (total + mix);
            // Shift binds tighter than &, so mirror is the low two bits of the shifted mix. Values
            // 2 and 3 both take the final arm.
            int mirror = mix << (total & 31) & 3;
            if (mirror == 0) dual = total - lo;
            else if (mirror == 1) dual -= mix - dual;
            else total += Integer.rotateRight(dual, seed & 31);
            int loop = 4;
            while (loop-- > 0) {
                int rotated = Integer.rotateLeft(dual, lo & 31);
                int current = seed;
                mix = (mix ^ rotated - (total + current)) + Integer.rotateRight(dual, current & 31);
            }
            int grown = mix + (dual * mix + ((mix | mix) ^ mix & 0x23D));
            mix = grown + dual * grown;
            warmth = dual - (dual << (total & 31));
        }
        // Packs rotated mix ^ total ^ warmth into the high word and mix, read as unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(mix, 31) ^ total ^ warmth) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Subtracts each packed value from stream, so out[i] is the negated sum of the packed values
     * for elements 0 through i, wrapping on overflow.
     */
    public long[] accumulateDiffs(int[] values) {
        int first = seed;
        int bitCount = Integer.bitCount(first);
        int state = 109794863;
        int energy = bitCount ^ 0x68B562F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long stream = 0L;
        for (int i = 0; i < count; i++) {
            int amt = values[i];
            Integer.bitCount(seed);
            int delta = energy - energy;
            state = ((first + state) * 71 ^ state) - ((energy + delta) * 175 + (seed ^ delta));
            int loop = 4;
            // The body runs four times, with loop equal to 3, 2, 1 and 0, and loop enters the
            // energy update through Integer.reverse.
            while (loop-- > 0) {
                state -= (energy + state) * 483;
                energy = delta * loop ^ (Integer.reverse(loop) ^ state);
            }
            int[] nums = {energy ^ energy, energy - amt};
            for (int m = 0; m < 2; m++) {
                energy ^= nums[m] * delta;
            }
            stream -= (long) (Integer.rotateLeft(state, 9) + energy ^ delta) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = stream;
            // delta is energy minus itself, which is 0, so from the second element on, first no
            // longer holds seed.
            first = delta;
        }
        return out;
    }

    /**
     * Builds an eleven-bin weighted histogram over up to 64 characters, read front to back; each
     * character adds 1 to 4 to one bin.
     */
    public int[] charHistogram11(String s) {
        int total = seed;
        int reversed = Integer.reverseBytes(total);
        int state = 109794695;
        int western = reversed ^ 0x68B5587;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; i++) {
            char letter = s.charAt(i);
            // state takes in each character directly, so later bins depend on the whole prefix
            // read so far.
            state -= letter;
            int rolled = western + (Integer.rotateLeft(state, letter & 31) - Integer.rotateLeft(state, state & 31));
            western = rolled ^ ((total | total) ^ total & 0x169) - (rolled << (rolled & 31));
            int phase = 4;
            while (phase-- > 0) {
                // Subtracting w with its 0x1AC bits cleared leaves only those bits; w = 0x1FF
                // becomes 0x1AC.
                if (western + state != total) western -= (western | western) ^ western & 0x1AC;
                else western = (state | phase) ^ state & 0x3E0;
            }
            // The masked remainder lies in 0..10 and the weight in 1..4.
            hist[((Integer.rotateLeft(state, 6) - western ^ total) & 0x7FFFFFFF) % 11] += (western & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts keys after turning each into its trimmed text plus a hex tag from 0 to 1f taken from
     * the running state. Equal results share one count, and the LinkedHashMap keeps first-seen
     * order. " ab " with tag 0x1a becomes "ab1a"; a null key contributes only its tag.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int pulse = seed;
        int bitCount = Integer.bitCount(pulse);
        int rhythm = 109794972;
        int pulse2 = bitCount ^ 0x68B569C;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = keys[i];
            if (s != null) s.hashCode();
            int step = (pulse2 ^ pulse) + Integer.rotateLeft(pulse2, pulse & 31);
            int current = seed;
            // The shift by seed & 31 can push bits out, and the signed comparison then picks which
            // of rhythm or step is rewritten.
            if (step << (current & 31) >= rhythm) {
                rhythm = (rhythm + current) * 529 - pulse2 * step;
                pulse2 -= step ^ rhythm;
            } else {
                step ^= Integer.rotateRight(step, current & 31);
            }
            rhythm = rhythm + seed ^ (step ^ pulse2);
            pulse = step >> (rhythm & 31);
            // Different inputs can give the same key: "a" with tag 0x11 and "a1" with tag 0x1 both
            // give "a11", and then share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(rhythm, 15) + pulse2 ^ pulse) & 0x1F);
            Integer prior = tally.get(key);
            // The first sighting stores 1; each later one adds one to the stored count.
            tally.put(key, prior == null ? 1 : prior + 1);
        }
        return tally;
    }

    /**
     * a enters both the shared bridge and, alone, its bit count and a * bridge, so swapping the
     * arguments can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int bridge = b ^ a ^ seed;
        int bridge2 = Integer.reverseBytes(bridge) ^ 0x68B5564;
        int ember = 0x68B5564 ^ (Integer.bitCount(a) ^ bridge2);
        Integer.highestOneBit(seed);
        for (int k = 0; k < 4; k++) {
            // Each of the four rounds feeds ember back into itself with the reversed bridge;
            // bridge and bridge2 stay fixed throughout.
            ember ^= (Integer.reverseBytes(bridge) ^ ember) - (bridge2 + bridge) * 835;
        }
        int flow = bridge2 - ((ember >>> (seed & 31)) - a * bridge);
        int tail = ((bridge | flow) ^ bridge & 0x6B) + (ember ^ bridge);
        int once = 1;
        // The body runs exactly once.
        while (once-- > 0) {
            bridge = bridge * flow + seed * flow;
            flow ^= flow ^ flow;
        }
        return Integer.rotateLeft(tail, 23) + flow ^ bridge;
    }

    /**
     * Splits up to 64 characters, read front to back, into chunks that end wherever the derived
     * test value is even. Characters keep their original order, and the tail after the last cut
     * becomes the final chunk. Null or empty input gives an empty list.
     */
    public List<String> splitByParity(String s) {
        int pulse = seed;
        int reversed = Integer.reverseBytes(pulse);
        int burst = 109794415;
        int chill = reversed ^ 0x68B546F;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int period = 0; period < 2; period++) {
                // For period 0 and 1, the test compares the rotated pulse with the period itself
                // and picks either a burst mix or a multiple of chill.
                chill ^= Integer.rotateLeft(pulse, period & 31) == period ? burst ^ pulse : (chill + period) * 835;
            }
            int square = burst * burst;
            chill ^= chill - square;
            // Shift binds tighter than <=, so the comparison is between the shifted chill and the
            // character code.
            if (chill << (chill & 31) <= c) {
                int current = seed;
                burst = square + (pulse - ((square | current) ^ square & 0x1B2) + current) * 239;
            } else {
                int rotated = Integer.rotateLeft(chill, c & 31);
                burst = square - (Integer.lowestOneBit(pulse) ^ square ^ rotated);
            }
            // pulse is rebuilt from seed and burst, so the next character sees this one's effect.
            pulse = seed ^ burst;
            sb.append(c);
            if (((Integer.rotateLeft(burst, 11) + chill ^ pulse) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a twelve-bin weighted histogram over up to 64 characters, front to back, with weight
     * (second & 3) + 1, from 1 to 4.
     */
    public int[] histogram12(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[12];
        int first = 109794225;
        for (int i = 0; i < len; i++) {
            char n = s.charAt(i);
            int blend = (first + first) * 241 + (first + n) * 211;
            int adjusted = blend - (blend - blend - (Integer.lowestOneBit(acc) ^ blend));
            int current = seed;
            int second = adjusted + (first - current - (adjusted - current));
            Integer.reverse(first);
            Integer.rotateLeft(second, n & 31);
            for (int k = 0; k < 4; k++) {
                // The four passes add 4 * (seed + second) to acc with wrap-around; seed + second =
                // 10 adds 40.
                acc += seed + second;
            }
            acc += (Integer.bitCount(acc) ^ first) - (Integer.reverseBytes(seed) ^ second);
            // first carries this character's state into the next character's blend.
            first = acc - second - (second >> (first & 31));
            out[((Integer.rotateLeft(first, 19) + second ^ acc) & 0x7FFFFFFF) % 12] += (second & 3) + 1;
        }
        return out;
    }

    /**
     * The tag depends on each key's String.hashCode as well as on the running state; a null key
     * hashes to 0 and contributes only its tag.
     */
    public Map<String, Integer> countHashKeys(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 109794862;
        int zinc = bitCount ^ 0x68B562E;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            int hash = key == null ? 0 : key.hashCode();
            zinc ^= zinc * acc;
            int blend = acc ^ hash * acc;
            state += Integer.rotateRight(blend, zinc & 31);
            // This is a signed comparison, so which arm runs depends on zinc's bits, including the
            // sign bit.
            if ((state ^ zinc) >= state) {
                state += zinc << (blend & 31);
                zinc += state * blend;
            } else {
                blend ^= (zinc + zinc) * 873 + (zinc ^ zinc);
            }
            // Subtracting blend with its 0x270 bits cleared leaves acc holding only blend's 0x270
            // bits; blend 0x3FF gives 0x270.
            acc = blend - ((blend | blend) ^ blend & 0x270);
            String k = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(state, 18) ^ acc ^ zinc) & 0x1F);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Produces running totals driven by acc, state and mix, with a four-way branch on (acc +
     * twist) & 3.
     */
    public long[] mixLongsAlt(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 109794134;
        int mix = bitCount ^ 0x68B5356;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int n = values[i];
            int spread = mix - (acc + state) * 309;
            int twist = state ^ state - acc;
            mix = spread - Integer.rotateRight(spread, spread & 31);
            int current = seed;
            int next;
            // This holds only when current, which is seed, is zero; with the default seed the else
            // arm runs.
            if ((acc ^ current) == acc) {
                next = acc - (mix - twist ^ (twist ^ n));
            } else {
                next = acc + (acc * mix - (twist & 0x248 ^ twist));
            }
            acc = next + (((mix | n) ^ mix & 0x278) + (next << (next & 31)));
            int branch = acc + twist & 3;
            if (branch == 0) {
                twist -= mix - current;
            } else if (branch == 1) {
                mix -= mix >> (n & 31) ^ acc * twist;
            } else if (branch == 2) {
                acc += current + twist;
            } else {
                acc -= current * acc;
            }
            state = twist + ((n ^ mix) - Integer.rotateLeft(acc, acc & 31));
            // The high word comes from rotated state + mix mixed with acc; the low word is state
            // read as unsigned.
            total += (long) (Integer.rotateLeft(state, 16) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, under pre + key +
     * hex tag. A null map returns an empty map and a null prefix counts as empty. A null key or
     * value becomes "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int pulse = seed;
        int reversed = Integer.reverseBytes(pulse);
        int flux = 109794746;
        int second = reversed ^ 0x68B55BA;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int n = k.hashCode();
            int twist = flux - ((flux | second) ^ flux & 0x17);
            int div = 3;
            while (div-- > 0) {
                // Each of three rounds either lowers twist by a rotation of pulse or sets pulse to
                // twist squared, chosen by a signed comparison with seed * second.
                if (seed * second < twist) twist -= Integer.rotateLeft(pulse, second & 31);
                else pulse = twist * twist;
            }
            pulse ^= Integer.rotateRight(twist, twist & 31);
            for (int head = 0; head < 2; head++) {
                twist = twist * twist ^ second + twist;
            }
            // flux links the entries, so each tag depends on every key before it; reordering the
            // input map changes the tags.
            flux = twist + (n + twist);
            // toHexString prints the tag as unsigned with no leading zeros, 1 to 8 digits. If two
            // entries produce the same key, the later put replaces the earlier value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(flux, 21) + second ^ pulse), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, starting from the last processed element, into one long. Each value
     * enters only through its folded low five bits.
     */
    public long foldLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 109794300;
        int mix = reversed ^ 0x68B53FC;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            long v = values[count - 1 - i];
            // Only this 0..31 amount comes from v: 3 and 35 both give 3 and so change the state
            // identically.
            int shift = (int) (v ^ v >>> 32) & 31;
            int base = state - (((mix | mix) ^ mix & 0xCF) - Integer.rotateRight(mix, shift));
            parts[0] = base * base;
            parts[1] = (seed | acc) ^ acc & 0x175;
            parts[2] = mix ^ acc;
            for (int k = 0; k < 3; k++) {
                acc += (parts[k] + base) * 919;
            }
            state = base + ((mix ^ acc) - (mix >>> (mix & 31)));
            int spread = acc + (mix * acc - (mix >>> shift));
            acc = spread ^ (mix ^ state) - (state + spread);
            int round = 2;
            while (round-- > 0) {
                int current = seed;
                // This is true whenever seed is nonzero, so with the default seed mix is
                // multiplied by seed in both rounds.
                if ((state ^ current) != state) mix *= current;
                else state ^= acc + current + (acc - current);
            }
        }
        // Packs rotated state + mix, xored with acc, into the high word and state, read as
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(state, 22) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Keeps the contract of prefixMapKeys (new LinkedHashMap, input order, prefix + key + hex tag,
     * null handling); only the tag derivation differs.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String pre) {
        int pulse = seed;
        int reversed = Integer.reverseBytes(pulse);
        int flux = 109794863;
        int second = reversed ^ 0x68B562F;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int n = k.hashCode();
            int twist = pulse + pulse - (seed + second);
            Integer.bitCount(twist);
            for (int r = 0; r < 3; r++) {
                twist -= (second + twist) * 981;
            }
            int current = seed;
            // Multiplication binds tighter than &, so branch is the low two bits of flux * seed.
            int branch = 3 & flux * current;
            if (branch == 0) {
                twist -= flux ^ twist;
            } else if (branch == 1) {
                flux ^= twist * second;
            } else if (branch == 2) {
                twist = twist >>> (flux & 31) ^ (twist + twist) * 965;
            } else {
                second ^= ((twist | twist) ^ twist & 0x26F) - (twist ^ flux);
            }
            flux += (second + n) * 747 - Integer.rotateLeft(flux, current & 31);
            // flux - flux is 0, so pulse becomes twist + n + flux.
            pulse = twist + (n + flux ^ flux - flux);
            // The tag mixes flux, second and pulse, all of which carry on to the next entry.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(flux, 19) - second ^ pulse), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array in which each of up to 32 values is multiplied by (k + 1) / (|state| +
     * 1), with k from 0 to 127; the input array is not written. By IEEE arithmetic, NaN and
     * infinities pass through and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = 0x68B5541 ^ Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int j = 0; j < count; j++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[j]);
            int round = 4;
            int pulse;
            int shift;
            do {
                pulse = (acc ^ acc) + Integer.rotateLeft(state, acc & 31);
                shift = pulse & 31;
                // >>= is an arithmetic shift, so a negative acc stays negative and a non-negative
                // one stays non-negative.
                acc >>= shift;
            } while (--round > 0);
            int m = (Integer.highestOneBit(acc) ^ pulse) - (pulse << shift);
            int branch = Integer.rotateLeft(m, shift) & 3;
            if (branch == 0) {
                m ^= pulse - m + Integer.rotateLeft(acc, m & 31);
            } else if (branch == 1) {
                m -= pulse - bits + (pulse ^ bits);
            } else if (branch == 2) {
                m ^= pulse * m;
            } else if (branch == 3) {
                pulse -= pulse * m;
            } else {
                acc = seed + pulse;
            }
            state = m + (acc >> (seed & 31));
            acc ^= acc * acc;
            // The factor (masked bits + 1) lies in 1..128. Masked bits 3 with state -4 give
            // values[j] * 4 / 5. Casting to double before Math.abs makes Integer.MIN_VALUE give
            // 2147483648.0 instead of a negative int.
            out[j] = values[j] * (((Integer.rotateLeft((state ^ pulse) - (bits ^ pulse), 25) + state ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, read last to first, into one int starting from seedMix ^ seed.
     * Null or empty text returns the fold of the initial values.
     */
    public int foldStringWithSeed(String text, int seedMix) {
        int mixA = seedMix ^ seed;
        int reversed = Integer.reverse(mixA);
        int state = 109794249;
        int tail = reversed ^ 0x68B53C9;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int mixed = tail - (mixA ^ state);
            int once = 1;
            while (once-- > 0) {
                int base = mixed - state * state;
                // The body runs once with once already decremented to 0, so state - once equals
                // state.
                mixed = base + (base * state + (state - once));
            }
            for (int k = 0; k < 2; k++) {
                mixed = mixed + state ^ (mixA & 0x277 ^ (mixA | ch));
                mixA = (state + mixed) * 223;
            }
            int current = seed;
            state -= mixed - current - (mixed + current);
            // mixA is reset to ch ^ state here; what the two inner passes did survives only
            // through mixed and state.
            mixA = ch ^ state;
            tail = mixed - mixA ^ state ^ (Integer.highestOneBit(current) ^ mixA);
        }
        return Integer.rotateLeft(state, 6) ^ mixA ^ tail;
    }

    /**
     * acc is rebuilt from mix and state four times per element before n enters through spread.
     */
    public long[] mixLongsBeta(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 109794331;
        int mix = reversed ^ 0x68B541B;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int n = values[i];
            for (int guard = 0; guard < 4; guard++) {
                // state << (seed & 31) is compared with guard values 0 to 3; the else arm replaces
                // acc outright.
                if (state << (seed & 31) == guard) acc += mix - state;
                else acc = Integer.rotateRight(mix, acc & 31) - (mix ^ state);
            }
            int spread = mix ^ (acc ^ mix ^ acc + n);
            // & binds before ^, so state becomes (seed | acc) xored with acc's 0x3C7 bits.
            state = (seed | acc) ^ acc & 0x3C7;
            int once = 1;
            while (once-- > 0) {
                int current = seed;
                int base = state - (((acc | current) ^ acc & 0x37D) + ((current | spread) ^ spread & 0x15));
                state = base ^ spread * base;
            }
            mix = spread - ((spread >> (acc & 31)) + (Integer.highestOneBit(n) ^ state));
            total += (long) (Integer.rotateLeft(state, 1) ^ acc ^ mix) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * p and q are local, so the output depends only on v and seed.
     */
    public int scrambleIntAlt(int v) {
        int p = seed ^ v;
        int q = 0x68B5495 ^ Integer.reverse(p);
        int tries = 3;
        do {
            // q - q is 0, so each try subtracts a rotation of q only while p is non-negative; the
            // rotation amounts are 3, 2 and 1.
            if (q - q <= p) p -= Integer.rotateRight(q, tries & 31);
        } while (--tries > 0);
        int current = seed;
        int sum = p + v + (q + current);
        int choice = 3 & (p + p) * 145;
        // q becomes p - sum only when choice is 1; for 0, 2 and 3 it keeps its value.
        if (choice != 0 && choice == 1) q = p - sum;
        Integer.lowestOneBit(current);
        return Integer.rotateLeft(v * p + (Integer.lowestOneBit(q) ^ q), 2) - q ^ p;
    }

    /**
     * Builds a seven-bin weighted histogram with one step for each of up to 64 characters; each
     * step adds 1 to 4 to a bin chosen from state, pulse and gate.
     */
    public int[] histogram7(String str) {
        int pulse = seed;
        int reversed = Integer.reverse(pulse);
        int state = 109794559;
        int gate = reversed ^ 0x68B54FF;
        if (str == null) str = "";
        int end = Math.min(str.length(), 64);
        int[] bins = new int[7];
        for (int q = 0; q < end; q++) {
            str.charAt(q);
            for (int k = 0; k < 4; k++) {
                pulse -= pulse ^ pulse;
            }
            gate ^= Integer.rotateLeft(pulse, pulse & 31) + pulse * gate;
            state = state + (state + pulse ^ ((pulse | state) ^ pulse & 0x257)) ^ gate;
            // The masked remainder lies in 0..6 and the weight in 1..4.
            bins[((Integer.rotateLeft(state, 4) ^ pulse ^ gate) & 0x7FFFFFFF) % 7] += (gate & 3) + 1;
        }
        return bins;
    }

    /**
     * Keeps the contract of prefixMapKeys. pulse stays seed, and the key text is never mixed in,
     * so the sequence of tags depends only on each entry's position and on seed.
     */
    public Map<String, String> prefixMapKeysBeta(Map<String, String> in, String pre) {
        int pulse = seed;
        int reversed = Integer.reverse(pulse);
        int state = 109794355;
        int twist = reversed ^ 0x68B5433;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int product = twist * state;
            // product ^ product is 0, so local equals twist.
            int local = twist ^ (product ^ product);
            Integer.lowestOneBit(pulse);
            for (int guard = 0; guard < 2; guard++) {
                state -= local * state ^ state + local;
            }
            int blend = local ^ ((state | pulse) ^ state & 0x265);
            // Xoring state with its own unsigned right shift spreads its high bits downward.
            state ^= state >>> (state & 31);
            int folded = blend ^ Integer.reverseBytes(seed);
            twist = folded + ((state + pulse) * 737 ^ Integer.rotateRight(pulse, folded & 31));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(state, 27) ^ pulse ^ twist), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of up to 64 input characters, so the output length
     * equals the capped input length. The characters come from the running state and seed.
     */
    public String transformToAsciiChars(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int first = 109794848;
        int second = reversed ^ 0x68B5620;
        if (input == null) input = "";
        int cap = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            input.charAt(i);
            // Multiplication binds tighter than &, so branch is the low two bits of second * mix;
            // the guarded update runs only when it is 3.
            int branch = second * mix & 3;
            if (branch != 0 && branch != 1 && branch != 2) {
                first ^= branch != 3 ? second ^ Integer.reverseBytes(mix) ^ ((mix | second) ^ mix & 0x2F0)
                        : Integer.rotateLeft(second, mix & 31) + (seed + first) * 883;
            }
            int accum = mix ^ ((first | first) ^ first & 0x207);
            int round = 4;
            int current;
            do {
                // The body runs four times; first ends as accum - accum, which is 0, and current
                // ends as seed.
                first = accum - accum;
                current = seed;
            } while (--round > 0);
            // With first at 0, the rotateLeft term is 0, so second is accum rotated right by seed
            // & 31.
            second = Integer.rotateRight(accum, current & 31) + Integer.rotateLeft(first, first & 31);
            // Parsed as accum ^ (second + accum); mix feeds the next character's branch and accum.
            mix = accum ^ second + accum;
            // printable range 32..95
            sb.append((char) (((Integer.rotateLeft(first, 27) + second ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces keys shaped as in countHexKeys (trimmed text plus a 0 to 1f hex tag); base, drift
     * and bootstrap carry across keys, and each key's hash enters the updates.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int drift = 109794689;
        int bootstrap = reversed ^ 0x68B5581;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            int h = key == null ? 0 : key.hashCode();
            drift -= (Integer.lowestOneBit(bootstrap) ^ base) - (bootstrap + bootstrap);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 2; k++) {
                bootstrap ^= drift * base - (bootstrap + drift);
            }
            int offset = base ^ seed;
            int cross = bootstrap ^ drift;
            int sum = offset + cross;
            int interim = sum - (sum ^ drift);
            int folded = bootstrap ^ cross;
            int branch = folded - folded & 3;
            if (branch == 0) {
                int tail = interim - h ^ (folded ^ folded);
                bootstrap = folded + tail;
            } else if (branch == 1) {
                folded = interim - drift;
                int tail = drift >> (drift & 31);
                bootstrap = folded + tail;
            } else {
                bootstrap = folded - (folded >>> (h & 31) ^ (Integer.reverseBytes(interim) ^ folded));
            }
            // base takes in h here, so later tags depend on the hashes of earlier keys.
            base = interim ^ ((h | bootstrap) ^ bootstrap & 0xDE);
            // Masking with 0x1F keeps the tag in 0..31, printed as 0 to 1f.
            String exported = (key == null ? "" : key.trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(drift, 31) ^ base ^ bootstrap));
            Integer prev = counts.get(exported);
            counts.put(exported, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds one value per element of the capped input from gate and pulse, then selection-sorts
     * them. The result has the capped length, and null gives an empty array.
     */
    public int[] sortIntsBySelection(int[] arr, boolean desc) {
        int gate = seed;
        int pulse = Integer.reverseBytes(gate) ^ 0x68B5468;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int temp = arr[i];
            int mark = 2;
            while (mark-- > 0) {
                // & binds before ^, and != comes last: the test is ((gate | C) ^ (gate & 0x2BC))
                // != mark, checked with mark at 1, then 0.
                if (((gate | 0x68B5468) ^ gate & 0x2BC) != mark) {
                    // Xoring pulse with itself minus its 0x395 bits leaves pulse holding only its
                    // 0x395 bits.
                    pulse ^= (pulse | pulse) ^ pulse & 0x395;
                } else {
                    gate -= gate + 109794408 - (gate + gate);
                }
            }
            pulse = pulse + ((Integer.highestOneBit(seed) ^ pulse) + (gate << (gate & 31))) + 109794408
                    + Integer.rotateRight(gate, seed & 31);
            gate = (Integer.reverse(seed) ^ gate) - (gate + gate) * 917;
            out[i] = Integer.rotateLeft(109794408, 19) - pulse ^ gate;
        }
        // selection sort; descending when the flag is set
        int i = 0;
        while (i < n) {
            // p tracks the smallest value in out[i..n-1] (the largest when descending), and the
            // strict comparison keeps the first of equal values. Ascending [7, 3, 5] becomes [3,
            // 7, 5], then [3, 5, 7].
            int p = i;
            int r = p + 1;
            while (r < n) {
                boolean swap = desc ? out[r] > out[p] : out[r] < out[p];
                if (swap) {
                    p = r;
                }
                r++;
            }
            // When p is still i, the swap writes the same value back and the array is unchanged.
            int t = out[i];
            out[i] = out[p];
            out[p] = t;
            i = i + 1;
        }
        return out;
    }

    /**
     * Groups into a TreeMap with keys 0..2 in ascending order and stores value ^ lift; lift
     * changes with every element.
     */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets3(int[] values) {
        int key = seed;
        int start = Integer.reverse(key);
        int noise = 109794870;
        int lift = start ^ 0x68B5636;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            lift += lift - lift;
            key ^= lift ^ value;
            for (int phase = 0; phase < 4; phase++) {
                key = (Integer.reverseBytes(key) ^ noise) + (key - lift);
                lift -= lift >>> (phase & 31);
            }
            noise = Integer.rotateLeft(noise, noise & 31) ^ ((lift | value) ^ lift & 0x2BE);
            // noise - lift can wrap before the comparison with 16.
            if (noise - lift >= 16) {
                int current = seed;
                int scratch = lift - current;
                lift = scratch ^ (current + scratch) * 657;
            } else {
                // key ^ key is 0, so key becomes lift shifted right, unsigned, by its own low five
                // bits.
                key = (lift >>> (lift & 31)) + (key ^ key);
            }
            // The masked remainder lies in 0..2.
            int bucketIndex = ((Integer.rotateLeft(noise, 22) - lift ^ key) & 0x7FFFFFFF) % 3;
            List<Integer> curr = tree.get(bucketIndex);
            if (curr == null) {
                curr = new ArrayList<>();
                tree.put(bucketIndex, curr);
            }
            // lift here is its value after this element's updates, so recovering value requires
            // that same lift.
            curr.add(value ^ lift);
        }
        return tree;
    }

    /**
     * Keeps the contract of prefixMapKeys; ease advances by seed for each entry, and each key's
     * hash sets the rotation in the branch test.
     */
    public Map<String, String> prefixMapKeysGamma(Map<String, String> in, String pre) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int ease = 109794534;
        int noise = reversed ^ 0x68B54E6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int drift = ease - key;
            ease += seed;
            int shift = h & 31;
            // Keys whose hashes share their low five bits take the same rotation for a given ease.
            if (Integer.rotateLeft(ease, shift) == drift) {
                noise += (noise << shift) + (ease - noise);
                ease += Integer.rotateRight(ease, noise & 31) + (drift + noise);
            } else {
                drift = Integer.reverse(ease) ^ noise;
            }
            noise ^= Integer.reverseBytes(ease);
            key = drift - (seed ^ noise);
            // The tag mixes ease, noise and key, all of which carry on to the next entry.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(ease, 22) - noise ^ key);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The final term rotates a constant right by v & 31, so v's low five bits also enter the
     * result directly.
     */
    public int scrambleIntBeta(int v) {
        int pulse = seed ^ v;
        int spark = Integer.bitCount(pulse) ^ 0x68B55B0;
        int shift = v & 31;
        int glow = spark + (109794736 - pulse ^ 109794736 >>> shift);
        int shine = pulse + ((glow + 109794736) * 961 - 109794736 * v);
        Integer.highestOneBit(v);
        Integer.highestOneBit(v);
        // Three passes multiply glow by shine cubed with wrap-around; glow 2 and shine 3 give 54.
        for (int rep = 0; rep < 3; rep++) {
            glow *= shine;
        }
        int current = seed;
        int head;
        // & binds before ^: the left side is (glow | seed) ^ (glow & 0x99), compared signed with
        // the constant.
        if (((glow | current) ^ glow & 0x99) >= 109794736) {
            glow = (Integer.bitCount(glow) ^ glow) - (glow + v);
            head = shine - (((v | shine) ^ shine & 0x8D) - (109794736 - seed));
        } else {
            head = shine ^ shine - current;
        }
        return Integer.rotateLeft(Integer.rotateRight(109794736, shift), 18) ^ head ^ glow;
    }

    /**
     * Produces keys of trimmed text plus a 0 to 1f hex tag, where the tag depends on each key's
     * hash h through cue and mood.
     */
    public Map<String, Integer> countHashKeysAlt(String[] keys) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int pulse = 109794766;
        int mood = reversed ^ 0x68B55CE;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String raw = keys[i];
            int h = raw == null ? 0 : raw.hashCode();
            if (((salt | salt) ^ salt & 0x135) <= salt) {
                mood = (mood + pulse) * 549;
                pulse -= pulse + salt - (mood >>> (pulse & 31));
            } else {
                salt = seed * mood - (salt ^ Integer.reverseBytes(mood));
            }
            // Parsed as (mood >> (salt & 31)) ^ (salt - h).
            int cue = mood >> (salt & 31) ^ salt - h;
            salt ^= cue + salt;
            pulse = (pulse ^ (Integer.reverseBytes(pulse) ^ cue) - (Integer.bitCount(seed) ^ cue)) * salt
                    - (Integer.reverseBytes(cue) ^ salt);
            mood = cue ^ (Integer.highestOneBit(h) ^ pulse);
            // A null raw key contributes only its tag, as in the other counting methods.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pulse, 19) - mood ^ salt) & 0x1F);
            Integer prev = stats.get(key);
            stats.put(key, prev == null ? 1 : prev + 1);
        }
        return stats;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading each row right to left. Null rows
     * are skipped and ragged rows use their own lengths. A null matrix returns the packed start
     * state.
     */
    public long foldMatrix(int[][] m) {
        int acc = seed;
        int seedBits = Integer.bitCount(acc);
        int twist = 109794605;
        int mood = seedBits ^ 0x68B552D;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            int colPtr = 0;
            while (colPtr < cols) {
                // cols - 1 - colPtr walks from the last capped column down to 0; a 20-wide row
                // reads columns 15 down to 0.
                int val = m[i][cols - 1 - colPtr];
                mood += (twist | mood) ^ twist & 0x134;
                // Values 2 and 3 both take the final arm, which subtracts a rotation of acc from
                // mood.
                int branchKey = (twist ^ acc) & 3;
                if (branchKey == 0) {
                    acc -= (Integer.reverse(val) ^ acc) - (twist + mood);
                } else if (branchKey == 1) {
                    mood += (twist + twist) * 591;
                } else {
                    int current = seed;
                    mood -= Integer.rotateLeft(acc, current & 31) ^ mood >>> (current & 31);
                }
                twist ^= seed + mood;
                acc ^= (Integer.reverseBytes(val) ^ mood) - (acc + mood) * 645;
                for (int k = 0; k < 2; k++) {
                    // mood - k differs from mood exactly when k is nonzero, even with wrap-around,
                    // so the else arm runs for k = 0 and the if arm for k = 1.
                    if (mood - k != mood) {
                        twist += (twist + twist) * 403 ^ (Integer.reverse(twist) ^ mood);
                    } else {
                        acc ^= Integer.reverse(acc) ^ twist ^ (mood + acc) * 279;
                    }
                }
                colPtr++;
            }
        }
        // Packs rotated twist ^ acc ^ mood into the high word and twist, read as unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(twist, 4) ^ acc ^ mood) << 32 ^ twist & 0xFFFFFFFFL;
    }

    public int hashStringSeeded(String input, int salt) {
        int mixA = salt ^ seed;
        int tag = Integer.bitCount(mixA) ^ 0x68B543C;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            mixA = (mixA << (seed & 31)) ^ Integer.highestOneBit(ch);
            mixA -= Integer.rotateLeft(tag, tag & 31);
            mixA += (Integer.highestOneBit(ch) ^ 0x68B543C) - ((tag ^ 0x68B543C) + (seed + tag) * 313);
            int n = 1;
            while (n-- > 0) {
                // The body runs once with n already 0, so the test is whether mixA rotated left by
                // 28 is at most 0.
                if (Integer.rotateLeft(mixA, 28) <= n) tag ^= Integer.bitCount(mixA) ^ mixA;
                else mixA -= 109794364 - tag;
            }
            // Parsed as ((ch | C) ^ 8) ^ (mixA >> (mixA & 31)), which is subtracted from tag.
            tag -= (ch | 0x68B543C) ^ 8 ^ mixA >> (mixA & 31);
        }
        return Integer.rotateLeft(109794364, 24) + tag ^ mixA;
    }
}
